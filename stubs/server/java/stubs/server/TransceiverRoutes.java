package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.server.ApiServer.Fail;
import stubs.server.ApiServer.Req;

/**
 * Paths of gathering listings from outside portals and publishing houses to them (transceiver/*,
 * utransceiver/*). The portals are outside sites: their listings, the accounts they accept and
 * whether they ask for a captcha come from the seed ("portals", "gather_houses"). What the app
 * creates is kept per signed-in agent: subscriptions, bookmarks and reports, portal
 * authorizations, publish tasks (run at once, or when their booked time has come), proposals and
 * votes, gather settings.
 */
public final class TransceiverRoutes {
	private static final Random RANDOM = new Random();
	private static final String[] HOUSE_FIELDS = {"title", "community", "room", "area", "total_price", "remark",
			"contact_name", "contact_tel"};

	private TransceiverRoutes() {
	}

	public static void register(ApiServer s) {
		String t = "transceiver/";
		s.route(t + "getUnreadCount", q -> {
			JSONObject d = new JSONObject();
			int news = 0;
			for (JSONObject sub : mine(s.store, "subscriptions", "user_id", uid(q))) {
				news += unseen(s.store, sub).size();
			}
			d.put("subscription", news);
			d.put("publish_failure", tasks(s.store, q, x -> x.getBooleanValue("executed") && "-1".equals(x.getString("status"))
					&& !x.getBooleanValue("failure_read")).size());
			return d;
		});
		s.route(t + "houseList", q -> page(q, listings(s.store, q, h -> h.getString("type").equals(q.get("type"))
				&& inSetting(s.store, q, h))));
		s.route(t + "bookmarkList", q -> {
			String me = uid(q);
			return page(q, listings(s.store, q, h -> arr(h, "bookmarkers").contains(me)));
		});
		s.route(t + "houseSList", q -> {
			JSONObject sub = own(s.store, q, "subscriptions", q.need("sid"));
			List<JSONObject> found = listings(s.store, q, h -> matches(sub.getJSONObject("condition"), h));
			for (JSONObject h : found) {
				if (!arr(sub, "seen").contains(h.getString("id"))) {
					arr(sub, "seen").add(h.getString("id"));
				}
			}
			return page(q, found);
		});
		s.route(t + "viewHouse", q -> {
			JSONObject h = s.store.need("gather_houses", "id", q.need("house_id"), "listing");
			add(arr(h, "viewers"), uid(q));
			String tel = q.get("tel");
			JSONObject d = new JSONObject();
			d.put("same_tel_exist", tel != null && !tel.isEmpty() && s.store.list("houses").toJSONString().contains("\"" + tel + "\"")
					? 1 : 0);
			return d;
		});
		s.route(t + "reportHouse", q -> {
			JSONObject h = s.store.need("gather_houses", "id", q.need("id"), "listing");
			if (!add(arr(h, "reporters"), uid(q))) {
				throw new Fail(-1, "You have already reported this listing.");
			}
			return null;
		});
		s.route(t + "toggleBookmark", q -> {
			JSONArray marks = arr(s.store.need("gather_houses", "id", q.need("id"), "listing"), "bookmarkers");
			if (!add(marks, uid(q))) {
				marks.remove(uid(q));
			}
			return null;
		});
		s.route(t + "subscriptionList", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject sub : mine(s.store, "subscriptions", "user_id", uid(q))) {
				JSONObject c = sub.getJSONObject("condition");
				JSONObject o = new JSONObject();
				o.put("id", sub.getIntValue("id"));
				o.put("condition", c);
				o.put("is_custom", true);
				o.put("count", String.valueOf(unseen(s.store, sub).size()));
				o.put("title", c.getString("title"));
				o.put("description", describe(c));
				list.add(o);
			}
			return one("subscriptions", list);
		});
		s.route(t + "subscriptionEdit", q -> {
			String id = q.get("id");
			JSONObject sub = id == null || id.isEmpty() || "null".equals(id) ? null : own(s.store, q, "subscriptions", id);
			if (sub == null) {
				if (mine(s.store, "subscriptions", "user_id", uid(q)).size() >= 10) {
					throw new Fail(-1, "At most 10 subscriptions.");
				}
				sub = new JSONObject();
				sub.put("id", s.store.nextId("subscriptions"));
				sub.put("user_id", uid(q));
				s.store.list("subscriptions").add(sub);
			}
			JSONObject c = new JSONObject(true);
			for (String k : new String[] {"title", "type", "district1", "district2", "room", "price", "area", "community",
					"purpose", "belong"}) {
				String v = q.get(k);
				c.put(k, v == null || "null".equals(v) ? "" : v);
			}
			if (c.getString("title").trim().isEmpty()) {
				throw new Fail(-1, "Give the subscription a name.");
			}
			c.put("id", sub.getString("id"));
			sub.put("condition", c);
			return null;
		});
		s.route(t + "subscriptionDelete", q -> {
			s.store.list("subscriptions").remove(own(s.store, q, "subscriptions", q.need("id")));
			return null;
		});
		s.route(t + "getSetting", q -> {
			JSONObject set = setting(s.store, q);
			JSONObject o = new JSONObject(true);
			o.put("id", set.getString("agent_id"));
			o.put("agent_id", set.getString("agent_id"));
			o.put("district1", set.getString("district1"));
			o.put("district2", set.getString("district2"));
			o.put("notify", set.getString("notify"));
			JSONArray ports = new JSONArray();
			for (Object p : s.store.list("portals")) {
				JSONObject portal = (JSONObject) p;
				if (portal.getBooleanValue("gather")) {
					JSONObject e = new JSONObject(true);
					e.put("id", portal.getString("id"));
					e.put("name", portal.getString("name"));
					e.put("exclude", arr(set, "exclude").contains(portal.getString("id")));
					ports.add(e);
				}
			}
			o.put("ports", ports);
			return one("setting", o);
		});
		s.route(t + "updateSetting", q -> {
			JSONObject set = setting(s.store, q);
			if (q.get("notify") != null) {
				set.put("notify", "1".equals(q.get("notify")) ? "1" : "0");
			}
			if (q.get("district1") != null) {
				set.put("district1", q.get("district1"));
				set.put("district2", q.get("district2", ""));
			}
			if (q.get("port_ids") != null) {
				List<String> on = List.of(q.get("port_ids").split(";"));
				JSONArray exclude = new JSONArray();
				for (Object p : s.store.list("portals")) {
					String id = ((JSONObject) p).getString("id");
					if (((JSONObject) p).getBooleanValue("gather") && !on.contains(id)) {
						exclude.add(id);
					}
				}
				set.put("exclude", exclude);
			}
			return null;
		});

		// publishing
		s.route(t + "publishHouseEditor", q -> editor(s.store, q));
		s.route(t + "publishHouse", q -> {
			String ids = q.get("auth_ids");
			if (ids == null || ids.isEmpty()) {
				throw new Fail(-1, "Choose a site to publish to.");
			}
			JSONObject house = new JSONObject(true);
			house.put("id", String.valueOf(s.store.nextId("publish_houses")));
			house.put("user_id", uid(q));
			house.put("type", q.need("type"));
			fill(q, house);
			List<JSONObject> auths = new ArrayList<>();
			for (String id : ids.split(";")) {
				auths.add(own(s.store, q, "port_auths", id));
			}
			s.store.list("publish_houses").add(house);
			for (JSONObject auth : auths) {
				JSONObject task = new JSONObject(true);
				task.put("id", String.valueOf(s.store.nextId("publish_tasks")));
				task.put("publish_house_id", house.getString("id"));
				task.put("agent_id", uid(q));
				task.put("agent_auth_id", auth.getString("id"));
				task.put("type", house.getString("type"));
				task.put("create_time", now());
				s.store.list("publish_tasks").add(task);
				schedule(s.store, q, task);
			}
			return one("id", house.getString("id"));
		});
		s.route(t + "republishHouse", q -> {
			JSONObject task = own(s.store, q, "publish_tasks", q.get("publish_id", q.get("id")));
			JSONObject house = s.store.find("publish_houses", "id", task.getString("publish_house_id"));
			fill(q, house);
			schedule(s.store, q, task);
			return one("id", house.getString("id"));
		});
		s.route("utransceiver/addPublishPhoto", q -> {
			add(arr(own(s.store, q, "publish_houses", q.need("house_id")), "photos"), q.need("url"));
			return null;
		});
		s.route(t + "publishTaskList", q -> {
			boolean booked = q.getInt("order", 0) == 1;
			List<JSONObject> found = tasks(s.store, q, x -> x.getString("type").equals(q.get("type"))
					&& x.getBooleanValue("executed") != booked);
			found.sort(booked ? Comparator.comparingLong((JSONObject x) -> x.getLongValue("order_time"))
					: Comparator.comparingLong((JSONObject x) -> -x.getLongValue("update_time")));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject x : found) {
				if (!booked && "-1".equals(x.getString("status"))) {
					x.put("failure_read", true);
				}
				out.add(task(s.store, x));
			}
			return page(q, out);
		});
		s.route(t + "refreshPublishHouse", q -> {
			JSONObject task = own(s.store, q, "publish_tasks", q.need("id"));
			if (!"1".equals(task.getString("status"))) {
				throw new Fail(-1, "Only a published listing can be refreshed.");
			}
			run(s.store, task);
			if (!"1".equals(task.getString("status"))) {
				throw new Fail(-1, task.getString("error_info"));
			}
			return null;
		});
		s.route(t + "deletePublishedHouse", q -> {
			s.store.list("publish_tasks").remove(own(s.store, q, "publish_tasks", q.need("id")));
			return null;
		});

		// the agent's portal accounts
		s.route(t + "portAvailableList", q -> {
			JSONArray list = new JSONArray();
			for (Object p : s.store.list("portals")) {
				if (((JSONObject) p).getBooleanValue("publish")) {
					list.add(sendPort((JSONObject) p));
				}
			}
			return one("data", list);
		});
		s.route(t + "portAuthList", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : mine(s.store, "port_auths", "user_id", uid(q))) {
				JSONObject portal = portal(s.store, a.getString("port_id"));
				JSONObject o = new JSONObject(true);
				for (String k : new String[] {"id", "port_id", "account", "password", "state", "desc"}) {
					o.put(k, a.getString(k));
				}
				o.put("port_name", portal.getString("name"));
				o.put("forward", portal.getString("forward"));
				o.put("send_port", sendPort(portal));
				list.add(o);
			}
			return one("data", list);
		});
		s.route(t + "portDeleteAuth", q -> {
			s.store.list("port_auths").remove(own(s.store, q, "port_auths", q.need("id")));
			return null;
		});
		s.route(t + "portEditAuth", q -> {
			String id = q.get("id");
			JSONObject a;
			if (id == null || id.isEmpty()) {
				a = new JSONObject(true);
				a.put("id", String.valueOf(s.store.nextId("port_auths")));
				a.put("user_id", uid(q));
				a.put("port_id", portal(s.store, q.need("port_id")).getString("id"));
				s.store.list("port_auths").add(a);
			} else {
				a = own(s.store, q, "port_auths", id);
			}
			a.put("account", q.need("account"));
			a.put("password", q.get("password", ""));
			JSONObject portal = portal(s.store, a.getString("port_id"));
			String code = q.get("code", "");
			if (portal.getBooleanValue("captcha") && (a.getString("captcha") == null || !code.equals(a.getString("captcha")))) {
				state(a, "3", code.isEmpty() ? "Enter the code shown." : "Wrong code, try the new one.");
				a.put("url", captcha(q, a));
			} else {
				boolean ok = accepts(portal, a);
				state(a, ok ? "1" : "-1", ok ? "" : "Wrong account or password.");
				a.remove("captcha");
				a.remove("url");
			}
			JSONObject d = new JSONObject(true);
			d.put("id", a.getString("id"));
			d.put("status", status(a));
			return d;
		});
		s.route(t + "portAuthStatus", q -> status(own(s.store, q, "port_auths", q.need("id"))));
		s.route(t + "portAuthRefreshCaptcha", q -> {
			JSONObject a = own(s.store, q, "port_auths", q.need("id"));
			state(a, "3", "Enter the code shown.");
			a.put("url", captcha(q, a));
			return status(a);
		});
		s.route(t + "portCheckAuthStatus", q -> {
			for (JSONObject a : mine(s.store, "port_auths", "user_id", uid(q))) {
				boolean ok = accepts(portal(s.store, a.getString("port_id")), a);
				state(a, ok ? "1" : "-1", ok ? "" : "The site no longer accepts this account.");
			}
			return null;
		});
		s.route(t + "portAuthStatusList", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : mine(s.store, "port_auths", "user_id", uid(q))) {
				JSONObject o = status(a);
				o.put("id", a.getString("id"));
				o.put("finished", true);
				list.add(o);
			}
			return list;
		});

		// proposals of new portals
		s.route(t + "portProposalList", q -> {
			String me = uid(q);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject p : mine(s.store, "port_proposals", "type", q.get("type", "1"))) {
				JSONObject o = new JSONObject(true);
				o.put("id", p.getString("id"));
				o.put("name", p.getString("name"));
				o.put("url", p.getString("url"));
				o.put("vote_count", arr(p, "voters").size());
				o.put("voted", arr(p, "voters").contains(me));
				found.add(o);
			}
			found.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("vote_count")));
			return page(q, found);
		});
		s.route(t + "portAddProposal", q -> {
			String name = q.need("name").trim();
			for (Object p : s.store.list("port_proposals")) {
				if (name.equalsIgnoreCase(((JSONObject) p).getString("name"))) {
					throw new Fail(-1, "This site was proposed already: vote for it.");
				}
			}
			JSONObject p = new JSONObject(true);
			p.put("id", String.valueOf(s.store.nextId("port_proposals")));
			p.put("type", q.get("type", "1"));
			p.put("name", name);
			p.put("url", q.get("url", ""));
			p.put("company_name", q.get("company_name", ""));
			p.put("voters", new JSONArray(List.of(uid(q))));
			s.store.list("port_proposals").add(p);
			return null;
		});
		s.route(t + "portToggleVote", q -> {
			JSONArray voters = arr(s.store.need("port_proposals", "id", q.need("id"), "proposal"), "voters");
			if (!add(voters, uid(q))) {
				voters.remove(uid(q));
			}
			return null;
		});
	}

	private static String uid(Req q) throws Fail {
		return q.user().getString("user_id");
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	private static JSONArray arr(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			o.put(key, a);
		}
		return a;
	}

	/** Adds the value unless it is there; whether it was added. */
	private static boolean add(JSONArray a, String value) {
		return !a.contains(value) && a.add(value);
	}

	private static List<JSONObject> mine(Store st, String list, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : st.list(list)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** A record of the signed-in agent; another agent's is not found. */
	private static JSONObject own(Store st, Req q, String list, String id) throws Fail {
		JSONObject o = st.need(list, "id", id, "record");
		String owner = o.containsKey("agent_id") ? o.getString("agent_id") : o.getString("user_id");
		if (!uid(q).equals(owner)) {
			throw new Fail(-1, "no such record: " + id);
		}
		return o;
	}

	private static JSONObject page(Req q, List<JSONObject> all) {
		int size = Math.max(1, q.getInt("page_size", 20));
		int from = Math.min(all.size(), (Math.max(1, q.getInt("page", 1)) - 1) * size);
		return one("data", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
	}

	private static JSONObject portal(Store st, String id) throws Fail {
		return st.need("portals", "id", id, "site");
	}

	private static JSONObject sendPort(JSONObject portal) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"id", "name", "icon", "url"}) {
			o.put(k, portal.getString(k));
		}
		return o;
	}

	/** Whether the portal accepts the account and password stored for it. */
	private static boolean accepts(JSONObject portal, JSONObject auth) {
		for (Object o : arr(portal, "accepts")) {
			JSONObject acc = (JSONObject) o;
			if (acc.getString("account").equals(auth.getString("account"))
					&& acc.getString("password").equals(auth.getString("password"))) {
				return true;
			}
		}
		return false;
	}

	private static void state(JSONObject auth, String state, String desc) {
		auth.put("state", state);
		auth.put("desc", desc);
	}

	private static JSONObject status(JSONObject auth) {
		JSONObject o = new JSONObject(true);
		o.put("state", Integer.parseInt(auth.getString("state")));
		o.put("desc", auth.getString("desc"));
		o.put("url", auth.getString("url") == null ? "" : auth.getString("url"));
		return o;
	}

	/** A new code for the authorization, drawn as seven-segment digits into a PNG the app loads. */
	private static String captcha(Req q, JSONObject auth) throws Fail {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		auth.put("captcha", code);
		BufferedImage img = new BufferedImage(104, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 104, 40);
		g.setColor(java.awt.Color.DARK_GRAY);
		int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		for (int i = 0; i < 4; i++) {
			int x = 8 + i * 24, y = 6, on = segments[code.charAt(i) - '0'];
			int[][] r = {{x, y, 14, 3}, {x + 11, y, 3, 14}, {x + 11, y + 13, 3, 14}, {x, y + 25, 14, 3}, {x, y + 13, 3, 14},
					{x, y, 3, 14}, {x, y + 12, 14, 3}};
			for (int k = 0; k < 7; k++) {
				if ((on >> k & 1) == 1) {
					g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
				}
			}
		}
		g.dispose();
		File f = new File(q.server.files, "captcha-" + auth.getString("id") + "-" + code + ".png");
		try {
			ImageIO.write(img, "png", f);
		} catch (IOException e) {
			throw new Fail(-1, "The site did not answer.");
		}
		return q.fileUrl(f);
	}

	/** A gathered listing as this agent sees it: all agents' counts, its own marks. */
	private static List<JSONObject> listings(Store st, Req q, Predicate<JSONObject> which) throws Fail {
		String me = uid(q);
		List<JSONObject> out = new ArrayList<>();
		for (Object x : st.list("gather_houses")) {
			JSONObject h = (JSONObject) x;
			if (!which.test(h)) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.putAll(h);
			o.keySet().removeAll(List.of("viewers", "reporters", "bookmarkers", "port_id"));
			o.put("port_name", portal(st, h.getString("port_id")).getString("name"));
			o.put("view_count", arr(h, "viewers").size());
			o.put("report_count", arr(h, "reporters").size());
			o.put("viewed", arr(h, "viewers").contains(me) ? 1 : 0);
			o.put("reported", arr(h, "reporters").contains(me) ? 1 : 0);
			o.put("bookmarked", arr(h, "bookmarkers").contains(me) ? 1 : 0);
			int erp = h.getIntValue("to_erp_count");
			for (Object e : st.list("houses")) {
				if (h.getString("id").equals(((JSONObject) e).getString("relate_house_id"))) {
					erp++;
				}
			}
			o.put("to_erp_count", erp);
			out.add(o);
		}
		out.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("create_time")));
		return out;
	}

	private static JSONObject setting(Store st, Req q) throws Fail {
		JSONObject set = st.find("gather_settings", "agent_id", uid(q));
		if (set == null) {
			set = new JSONObject(true);
			set.put("agent_id", uid(q));
			set.put("district1", "");
			set.put("district2", "");
			set.put("notify", "1");
			st.list("gather_settings").add(set);
		}
		return set;
	}

	private static boolean inSetting(Store st, Req q, JSONObject h) throws RuntimeException {
		try {
			JSONObject set = setting(st, q);
			return !arr(set, "exclude").contains(h.getString("port_id")) && any(set.getString("district1"), h.getString("district1"))
					&& any(set.getString("district2"), h.getString("district2"));
		} catch (Fail f) {
			return false;
		}
	}

	/** Whether a condition value is "any" (the app's placeholders) or the listing's value. */
	private static boolean any(String want, String value) {
		return want == null || want.isEmpty() || "null".equals(want) || "不限".equals(want)
				|| "请选择".equals(want) || want.equals(value);
	}

	private static final Pattern RANGE = Pattern.compile("(-?\\d+(?:\\.\\d+)?)-(-?\\d+(?:\\.\\d+)?)");

	/** "down-up" with -1 for an open end. */
	private static boolean inRange(String range, String value) {
		Matcher m = RANGE.matcher(range == null ? "" : range);
		if (!m.matches()) {
			return true;
		}
		double v = Double.parseDouble(value), down = Double.parseDouble(m.group(1)), up = Double.parseDouble(m.group(2));
		return (down < 0 || v >= down) && (up < 0 || v <= up);
	}

	private static boolean matches(JSONObject c, JSONObject h) {
		// room as FilterEntity.getRoom sends it: "2-2", "6-99" or "" (any)
		boolean rooms = inRange(c.getString("room"), h.getString("room"));
		boolean community = true;
		if (c.getString("community") != null && !c.getString("community").isEmpty()) {
			community = List.of(c.getString("community").split(",")).contains(h.getString("community"));
		}
		return h.getString("type").equals(c.getString("type")) && any(c.getString("district1"), h.getString("district1"))
				&& any(c.getString("district2"), h.getString("district2")) && inRange(c.getString("price"), h.getString("total_price"))
				&& inRange(c.getString("area"), h.getString("area")) && rooms && community;
	}

	private static List<String> unseen(Store st, JSONObject sub) {
		List<String> ids = new ArrayList<>();
		for (Object x : st.list("gather_houses")) {
			JSONObject h = (JSONObject) x;
			if (matches(sub.getJSONObject("condition"), h) && !arr(sub, "seen").contains(h.getString("id"))) {
				ids.add(h.getString("id"));
			}
		}
		return ids;
	}

	private static String describe(JSONObject c) {
		StringBuilder b = new StringBuilder("sale".equals(c.getString("type")) ? "For sale" : "For rent");
		for (String k : new String[] {"district1", "district2", "room"}) {
			if (!any(c.getString(k), null)) {
				b.append(", ").append(c.getString(k));
			}
		}
		return b.toString();
	}

	// ---------------------------------------------------------------------------------- publishing

	/** The publish form: filled from the task, the gathered listing or the agency's house it starts from. */
	private static JSONObject editor(Store st, Req q) throws Fail {
		JSONObject from = new JSONObject();
		JSONArray photos = new JSONArray();
		String type = q.get("type", "sale");
		if (q.get("publish_id") != null) {
			JSONObject task = own(st, q, "publish_tasks", q.get("publish_id"));
			from = st.find("publish_houses", "id", task.getString("publish_house_id"));
			photos = arr(from, "photos");
		} else if (q.get("relate_house_id") != null) {
			from = st.need("gather_houses", "id", q.get("relate_house_id"), "listing");
		} else if (q.get("erp_house_id") != null) {
			JSONObject h = st.need("houses", "id", q.get("erp_house_id"), "house");
			from.putAll(h);
			JSONObject price = h.getJSONObject("sale".equals(type) ? "sell_price" : "rent_price");
			from.put("total_price", price == null ? null : price.getString(price.containsKey("amount") ? "amount" : "cost"));
			from.put("remark", h.getString("memo"));
			for (Object o : h.getJSONArray("pictures") == null ? new JSONArray() : h.getJSONArray("pictures")) {
				photos.add(((JSONObject) o).getString("original"));
			}
		}
		JSONArray base = new JSONArray();
		String[] names = {"Title", "Community", "Rooms", "Area (m2)", "sale".equals(type) ? "Price (10k)" : "Rent per month",
				"Description", "Contact", "Contact phone"};
		for (int i = 0; i < HOUSE_FIELDS.length; i++) {
			JSONObject e = new JSONObject(true);
			e.put("id", HOUSE_FIELDS[i]);
			e.put("name", names[i]);
			e.put("type", i == 5 ? "textarea" : "input");
			e.put("required", i != 2 && i < 5);
			if (i >= 2 && i <= 4) {
				e.put("input_type", "number");
				e.put("reg", "\\d+(\\.\\d+)?");
			}
			Object v = from.get(HOUSE_FIELDS[i]);
			if (v != null) {
				e.put("current_value", String.valueOf(v));
			}
			base.add(e);
		}
		JSONObject param = new JSONObject(true);
		param.put("base", base);
		param.put("extra", new JSONArray());
		param.put("supplement", one("pictures", photos));
		return one("param", param);
	}

	private static void fill(Req q, JSONObject house) {
		for (String k : HOUSE_FIELDS) {
			if (q.get(k) != null) {
				house.put(k, q.get(k));
			}
		}
		if (q.get("photo_urls") != null) {
			JSONArray photos = new JSONArray();
			for (String u : q.get("photo_urls").split(";")) {
				if (!u.isEmpty()) {
					photos.add(u);
				}
			}
			house.put("photos", photos);
		}
	}

	/** Books the task for order_time when that is still ahead, else publishes it now. */
	private static void schedule(Store st, Req q, JSONObject task) {
		long at = q.get("order_time") == null ? 0 : Long.parseLong(q.get("order_time"));
		task.put("order_time", String.valueOf(at));
		if (at > now()) {
			task.put("executed", false);
			task.put("status", "0");
			task.put("error_info", "");
			task.put("update_time", now());
		} else {
			run(st, task);
		}
	}

	/** Publishes the task on its portal: it succeeds when the account is authorized and accepted there. */
	private static void run(Store st, JSONObject task) {
		JSONObject auth = st.find("port_auths", "id", task.getString("agent_auth_id"));
		JSONObject portal = auth == null ? null : st.find("portals", "id", auth.getString("port_id"));
		boolean ok = portal != null && "1".equals(auth.getString("state")) && accepts(portal, auth);
		task.put("executed", true);
		task.put("status", ok ? "1" : "-1");
		task.put("error_info", ok ? "" : "Login to the site failed: authorize the account again");
		task.put("published_url", ok ? portal.getString("url") + "/house/p-" + task.getString("id") : "");
		task.put("update_time", now());
		task.put("failure_read", false);
	}

	/** The agent's tasks, booked ones whose time has come being published first. */
	private static List<JSONObject> tasks(Store st, Req q, Predicate<JSONObject> which) throws Fail {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : mine(st, "publish_tasks", "agent_id", uid(q))) {
			if (!x.getBooleanValue("executed") && x.getLongValue("order_time") <= now()) {
				run(st, x);
			}
			if (which.test(x)) {
				out.add(x);
			}
		}
		return out;
	}

	private static JSONObject task(Store st, JSONObject x) {
		JSONObject o = new JSONObject(true);
		o.putAll(x);
		o.keySet().removeAll(List.of("executed", "failure_read"));
		JSONObject auth = st.find("port_auths", "id", x.getString("agent_auth_id"));
		JSONObject portal = auth == null ? null : st.find("portals", "id", auth.getString("port_id"));
		o.put("port_name", portal == null ? "" : portal.getString("name"));
		o.put("republish", "1");
		o.put("refresh", "1");
		JSONObject h = st.find("publish_houses", "id", x.getString("publish_house_id"));
		JSONObject house = new JSONObject(true);
		for (String k : new String[] {"title", "community", "total_price", "area"}) {
			house.put(k, h.getString(k));
		}
		house.put("cover", arr(h, "photos").isEmpty() ? "" : arr(h, "photos").getString(0));
		o.put("house", house);
		return o;
	}
}
