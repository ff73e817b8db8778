package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * House paths of the API server replacement: the house lists (filter and search, special
 * categories, recently viewed, saved, a client's matched/marked/recommended/appointed houses), the
 * detail (which records the view), the owner's phone (counted against the user's views left),
 * status, recommend tags, reports, community suggestions, the clients that fit a house, and the
 * records of shares and Weibo posts. Houses and their per-user state are the lists of
 * seed/houses.json; clients, marks, recommendations and appointments are the clients area's lists.
 */
public final class HouseRoutes {
	private static final Pattern RANGE = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)\\s*-\\s*(-?\\d+(?:\\.\\d+)?)\\s*$");
	private static final Pattern NUMBER = Pattern.compile("(\\d+)");
	private static final String[] ROW = {"id", "contract_code", "title", "rent_price", "sell_price", "area", "room", "hall",
			"floor", "floor_number", "district", "access", "new", "urgent", "input_date", "rental_state", "delegation_agent", "status"};
	private static final String[] CONDITION = {"type", "district1", "district2", "price", "room", "purpose", "area", "belong",
			"community", "keyword", "keyword_type"};

	private HouseRoutes() {
	}

	public static void register(ApiServer s) {
		pictures(s);
		s.route("house/filter", q -> {
			JSONObject u = q.user();
			List<JSONObject> found = houses(s.store, q::get, u);
			JSONObject d = houseList(s.store, u, null, sort(found, q), q);
			if (q.getInt("page", 1) == 1) {
				String type = q.get("type", "");
				String other = "rent".equals(type) ? "sale" : "sale".equals(type) ? "rent" : null;
				if (found.isEmpty() && other != null) {
					int n = houses(s.store, k -> "type".equals(k) ? other : q.get(k), u).size();
					if (n > 0) {
						d.put("hint", "No " + (other.equals("rent") ? "sale" : "rent") + " listings match; " + n + " "
								+ other + " listing" + (n > 1 ? "s do." : " does."));
					}
				}
			}
			return d;
		});
		s.route("house/specialcategory", q -> {
			JSONObject u = q.user();
			JSONArray a = new JSONArray();
			for (JSONObject sp : objects(s.store.list("house_specials"))) {
				if (!sp.getBooleanValue("is_custom") || u.getString("user_id").equals(sp.getString("user_id"))) {
					JSONObject c = condition(sp);
					JSONObject r = new JSONObject(true);
					r.put("condition", c);
					r.put("is_custom", sp.getBooleanValue("is_custom"));
					r.put("count", String.valueOf(houses(s.store, k -> "image".equals(k) ? c.getString("hasImage") : c.getString(k), u).size()));
					r.put("title", sp.getString("title"));
					r.put("description", describe(c));
					a.add(r);
				}
			}
			return one("specials", a);
		});
		s.route("house/updateSpecial", q -> {
			JSONObject u = q.user();
			String title = q.need("title").trim();
			JSONObject sp = q.get("id", "").isEmpty() ? null : mySpecial(s.store, u, q.get("id"));
			if (sp == null) {
				sp = new JSONObject(true);
				sp.put("id", String.valueOf(s.store.nextId("house_specials")));
				sp.put("is_custom", true);
				sp.put("user_id", u.getString("user_id"));
				s.store.list("house_specials").add(sp);
			}
			JSONObject c = new JSONObject(true);
			for (String k : CONDITION) {
				c.put(k, q.get(k, ""));
			}
			c.put("hasImage", q.get("image", ""));
			sp.put("title", title);
			sp.put("condition", c);
			return null;
		});
		s.route("house/deleteSpecial", q -> {
			s.store.list("house_specials").remove(mySpecial(s.store, q.user(), q.need("id")));
			return null;
		});
		s.route("community/suggest", q -> {
			q.user();
			String word = q.get("keyword", "").toLowerCase();
			Set<String> seen = new LinkedHashSet<>();
			JSONArray a = new JSONArray();
			for (JSONObject h : objects(s.store.list("houses"))) {
				if (h.getString("community").toLowerCase().contains(word) && in(h, q.get("city")) && in(h, q.get("district"))
						&& seen.add(h.getString("community"))) {
					JSONObject c = new JSONObject(true);
					c.put("community", h.getString("community"));
					c.put("district", h.getString("district"));
					c.put("region", h.getString("region"));
					a.add(c);
				}
			}
			return one("communities", a);
		});
		s.route("house/recentViewed", q -> houseList(s.store, q.user(), null, mine(s.store, "house_views", q.user()), q));
		// The list when called without an id; with one, the house is saved.
		s.route("house/collect", q -> {
			JSONObject u = q.user();
			if (q.get("id") == null) {
				return houseList(s.store, u, null, mine(s.store, "house_collects", u), q);
			}
			JSONObject h = s.store.need("houses", "id", q.need("id"), "house");
			if (!collected(s.store, u, h)) {
				s.store.list("house_collects").add(record(u, h, "time", System.currentTimeMillis()));
			}
			return null;
		});
		s.route("house/discard", q -> {
			JSONObject u = q.user();
			String id = q.need("id");
			s.store.list("house_collects").removeIf(o -> mineFor((JSONObject) o, u, id));
			return null;
		});
		s.route("house/detail", q -> {
			JSONObject u = q.user();
			JSONObject h = s.store.need("houses", "id", q.need("id"), "house");
			s.store.list("house_views").removeIf(o -> mineFor((JSONObject) o, u, h.getString("id")));
			s.store.list("house_views").add(record(u, h, "time", System.currentTimeMillis()));
			return one("detail", detail(s.store, u, h));
		});
		s.route("house/viewPhoneNumber", q -> {
			JSONObject u = q.user();
			JSONObject h = s.store.need("houses", "id", q.need("id"), "house");
			if (!phoneSeen(s.store, u, h)) {
				JSONObject quota = quota(s.store, u);
				if (quota.getIntValue("times") <= 0) {
					throw new ApiServer.Fail(-1, "You have no phone views left today.");
				}
				quota.put("times", quota.getIntValue("times") - 1);
				s.store.list("house_phone_views").add(record(u, h, "time", System.currentTimeMillis()));
			}
			JSONObject p = new JSONObject(true);
			p.put("name", h.getJSONObject("owner").getString("name"));
			p.put("address", h.getString("address"));
			p.put("phone_numbers", h.getJSONObject("owner").getJSONArray("phones"));
			return one("detail", p);
		});
		s.route("house/validStatus", q -> {
			q.user();
			return one("status", validStatus(s.store, s.store.need("houses", "id", q.need("id"), "house")));
		});
		s.route("house/status", q -> {
			JSONObject u = q.user();
			JSONObject h = s.store.need("houses", "id", q.need("id"), "house");
			String status = q.need("status");
			if (!validStatus(s.store, h).contains(status)) {
				throw new ApiServer.Fail(-1, "This listing cannot be set to " + status + ".");
			}
			String reason = q.need("reason");
			h.put("status", status);
			if (Arrays.asList("public", "private").contains(q.get("circulating"))) {
				h.put("access", q.get("circulating"));
			}
			JSONObject log = record(u, h, "status", status);
			log.put("reason", reason);
			log.put("close_date", q.getInt("close_date", 0));
			log.put("time", System.currentTimeMillis());
			s.store.list("house_status_log").add(log);
			return null;
		});
		s.route("house/recommendTag", q -> {
			q.user();
			JSONObject h = s.store.need("houses", "id", q.need("id"), "house");
			JSONArray tags = new JSONArray();
			for (String t : q.get("tag", "").split(";")) {
				if (!t.trim().isEmpty()) {
					tags.add(t.trim());
				}
			}
			h.put("recommend_tag", tags);
			return null;
		});
		s.route("house/report", q -> {
			JSONObject u = q.user();
			JSONObject h = s.store.need("houses", "id", q.need("server_code"), "house");
			JSONObject r = record(u, h, "report", q.need("report"));
			r.put("id", s.store.nextId("house_reports"));
			r.put("comment", q.get("comment", ""));
			r.put("time", System.currentTimeMillis());
			s.store.list("house_reports").add(r);
			return null;
		});
		s.route("house/setShareData", q -> {
			JSONObject u = q.user();
			JSONObject r = new JSONObject(true);
			r.put("key", q.need("key"));
			r.put("ids", q.need("ids"));
			r.put("type", q.get("type", ""));
			r.put("user_id", u.getString("user_id"));
			r.put("time", System.currentTimeMillis());
			s.store.list("house_shares").add(r);
			return null;
		});
		s.route("house/shareToWeibo", q -> {
			JSONObject u = q.user();
			String content = q.need("content");
			boolean sina = !q.get("weibo_token", "").isEmpty();
			if (!sina && q.get("access_token", "").isEmpty()) {
				throw new ApiServer.Fail(-1, "Sign in to Weibo first.");
			}
			JSONObject r = new JSONObject(true);
			r.put("id", s.store.nextId("weibo_posts"));
			r.put("user_id", u.getString("user_id"));
			r.put("network", sina ? "sina" : "tencent");
			r.put("content", content);
			r.put("time", System.currentTimeMillis());
			s.store.list("weibo_posts").add(r);
			return null;
		});
		s.route("house/matchClients", q -> {
			JSONObject u = q.user();
			List<JSONObject> forHouses = forHouses(s.store, q);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject c : ClientRoutes.filter(s.store, q, u)) {
				if (forHouses.stream().anyMatch(h -> fits(c, h))) {
					found.add(c);
				}
			}
			return clientList(s.store, u, found, q);
		});
		s.route("house/markedClients", q -> clientList(s.store, q.user(), related(s.store, "client_marks", q, "house_id", "client_id", "clients"), q));
		s.route("house/recommendedClients",
				q -> clientList(s.store, q.user(), related(s.store, "client_recommends", q, "house_id", "client_id", "clients"), q));
		s.route("client/matchHouses", q -> {
			JSONObject u = q.user();
			JSONObject c = s.store.need("clients", "id", q.need("id"), "client");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject h : objects(s.store.list("houses"))) {
				if (fits(c, h)) {
					found.add(h);
				}
			}
			return houseList(s.store, u, c.getString("id"), sort(found, q), q);
		});
		s.route("client/markedHouses", q -> houseList(s.store, q.user(), q.get("id"), related(s.store, "client_marks", q, "client_id", "house_id", "houses"), q));
		s.route("client/recommendedHouses",
				q -> houseList(s.store, q.user(), q.get("id"), related(s.store, "client_recommends", q, "client_id", "house_id", "houses"), q));
		s.route("house/appointmentHouse", q -> {
			JSONObject u = q.user();
			String client = q.need("id");
			Set<String> ids = new LinkedHashSet<>();
			for (JSONObject a : objects(s.store.list("client_appointments"))) {
				if (client.equals(a.getString("client_id"))) {
					ids.addAll(a.getJSONArray("house_ids").toJavaList(String.class));
				}
			}
			List<JSONObject> found = new ArrayList<>();
			for (String id : ids) {
				JSONObject h = s.store.find("houses", "id", id);
				if (h != null) {
					found.add(h);
				}
			}
			return houseList(s.store, u, client, found, q);
		});
	}

	// ------------------------------------------ houses ------------------------------------------

	/** The houses that pass a filter: the parameters of FilterEntity's query, read through p. */
	private static List<JSONObject> houses(Store store, Function<String, String> p, JSONObject user) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject h : objects(store.list("houses"))) {
			if (passes(h, p, user)) {
				out.add(h);
			}
		}
		return out;
	}

	private static boolean passes(JSONObject h, Function<String, String> p, JSONObject user) {
		String type = value(p, "type");
		if (!any(type) && !hasType(h, type)) {
			return false;
		}
		if (!any(value(p, "district1")) && !value(p, "district1").equalsIgnoreCase(h.getString("district"))
				|| !any(value(p, "district2")) && !value(p, "district2").equalsIgnoreCase(h.getString("region"))
				|| !any(value(p, "purpose")) && !value(p, "purpose").equalsIgnoreCase(h.getString("purpose"))
				|| Arrays.stream(value(p, "community").split(",")).noneMatch(c -> contains(h.getString("community"), c))
				|| "1".equals(value(p, "image")) && h.getJSONArray("pictures").isEmpty()
				|| !inRange(range(value(p, "price")), price(h, type))
				|| !inRange(range(value(p, "area")), h.getDouble("area"))
				|| !inRange(rooms(value(p, "room")), h.getDouble("room"))) {
			return false;
		}
		String belong = value(p, "belong").toLowerCase();
		String access = belong.contains("private") ? "private" : belong.contains("public") || belong.contains("shared") ? "public" : null;
		if (access != null && !access.equals(h.getString("access")) || (belong.startsWith("my") || belong.equals("mine"))
				&& !user.getString("user_id").equals(h.getJSONObject("input_agent").getString("user_id"))) {
			return false;
		}
		String word = value(p, "keyword");
		if (word.isEmpty()) {
			return true;
		}
		JSONObject owner = h.getJSONObject("owner");
		switch (value(p, "keyword_type")) {
			case "tel":
				return owner.getJSONArray("phones").stream().anyMatch(t -> contains(String.valueOf(t), word));
			case "code":
				return contains(h.getString("contract_code"), word);
			case "delegatecode":
				return contains(h.getString("entrust_num"), word);
			case "community":
				return contains(h.getString("community"), word);
			case "housenumber":
			case "building":
				return contains(h.getString("address"), word);
			case "name":
				return contains(owner.getString("name"), word);
			default:
				return contains(h.getString("title") + " " + h.getString("community") + " " + h.getString("address"), word);
		}
	}

	/** No place named, or the house's district or area. */
	private static boolean in(JSONObject h, String place) {
		return any(place) || place.equalsIgnoreCase(h.getString("district")) || place.equalsIgnoreCase(h.getString("region"));
	}

	private static boolean hasType(JSONObject h, String type) {
		int state = h.getIntValue("rental_state");
		return state == 3 || state == ("rent".equals(type) ? 1 : 2);
	}

	/** The price a filter of that type looks at: the rent per month or the sale price in 10,000s. */
	private static Double price(JSONObject h, String type) {
		JSONObject rent = h.getJSONObject("rent_price"), sale = h.getJSONObject("sell_price");
		JSONObject which = "rent".equals(type) || sale == null ? rent : sale;
		return which == null ? null : Double.valueOf(which == rent ? rent.getString("cost") : sale.getString("amount"));
	}

	/** "down-up" as the app sends it, -1 meaning no bound; null when the text sets no range. */
	private static double[] range(String s) {
		Matcher m = RANGE.matcher(s);
		if (!m.matches()) {
			return null;
		}
		double down = Double.parseDouble(m.group(1)), up = Double.parseDouble(m.group(2));
		return new double[] {down < 0 ? Double.NEGATIVE_INFINITY : down, up < 0 ? Double.POSITIVE_INFINITY : up};
	}

	/** A room range as FilterEntity.getRoom sends the filter's choice ("2-2", "6-99"), or a room count. */
	private static double[] rooms(String s) {
		double[] r = range(s);
		Matcher m = NUMBER.matcher(s);
		if (r != null || any(s) || !m.find()) {
			return r;
		}
		double n = Double.parseDouble(m.group(1));
		return new double[] {n, n};
	}

	private static boolean inRange(double[] r, Double v) {
		return r == null || v != null && v >= r[0] && v <= r[1];
	}

	private static List<JSONObject> sort(List<JSONObject> list, ApiServer.Req q) {
		String by = q.get("page_sort", "time");
		String type = q.get("type", "");
		Comparator<JSONObject> c = "price".equals(by)
				? Comparator.comparing((JSONObject h) -> price(h, type), Comparator.nullsLast(Comparator.<Double>naturalOrder()))
				: "area".equals(by) ? Comparator.comparingDouble((JSONObject h) -> h.getDoubleValue("area"))
						: Comparator.comparing((JSONObject h) -> h.getString("input_date"));
		list.sort("asc".equals(q.get("page_dir")) ? c : c.reversed());
		return list;
	}

	/** A page of house rows; client (or null) is the client whose marks show on them. */
	private static JSONObject houseList(Store store, JSONObject user, String client, List<JSONObject> found, ApiServer.Req q) {
		JSONArray rows = new JSONArray();
		for (JSONObject h : page(found, q)) {
			JSONObject r = new JSONObject(true);
			for (String k : ROW) {
				if (h.containsKey(k)) {
					r.put(k, h.get(k));
				}
			}
			JSONArray pics = h.getJSONArray("pictures");
			r.put("cover", pics.isEmpty() ? "" : pics.getJSONObject(0).getString("image"));
			r.put("collect", collected(store, user, h));
			r.put("marked", marked(store, client, h));
			rows.add(r);
		}
		return one("houses", rows);
	}

	/** The detail as the user sees it: the owner's name and numbers only once the user viewed them. */
	private static JSONObject detail(Store store, JSONObject user, JSONObject h) {
		JSONObject d = new JSONObject(true);
		d.putAll(h);
		d.remove("owner");
		d.remove("region");
		boolean seen = phoneSeen(store, user, h);
		if (seen) {
			d.put("name", h.getJSONObject("owner").getString("name"));
			d.put("phone_numbers", h.getJSONObject("owner").getJSONArray("phones"));
		}
		d.put("times_remain", quota(store, user).getIntValue("times"));
		d.put("collect", collected(store, user, h));
		boolean mine = user.getString("user_id").equals(h.getJSONObject("input_agent").getString("user_id"));
		d.put("input_by_me", mine);
		d.put("own_by_me", mine);
		d.put("description", h.getString("title"));
		JSONArray extra = new JSONArray();
		extra.add(extra("community", "Community", h.getString("community"), true));
		extra.add(extra("purpose", "Use", h.getString("purpose"), false));
		extra.add(extra("floor", "Floor", h.getString("floor") + "/" + h.getString("floor_number"), false));
		extra.add(extra("towards", "Facing", h.getString("towards"), false));
		extra.add(extra("built_year", "Built", h.getString("built_year"), false));
		extra.add(extra("contract_code", "Listing no.", h.getString("contract_code"), false));
		d.put("extra", extra);
		d.put("factory_extra", new JSONArray());
		FollowRoutes.anonymous(store, user, d);
		return d;
	}

	private static JSONObject extra(String id, String name, String value, boolean single) {
		JSONObject e = new JSONObject(true);
		e.put("id", id);
		e.put("name", name);
		e.put("value", value);
		e.put("single_line", single);
		return e;
	}

	/** The house's own status first, then the others the company's settings allow for its type. */
	private static List<String> validStatus(Store store, JSONObject h) {
		JSONObject map = store.root.getJSONObject("prefetch").getJSONObject("config").getJSONObject("house")
				.getJSONObject("status_map");
		List<String> out = new ArrayList<>(map.getJSONArray(h.getIntValue("rental_state") == 1 ? "rent" : "sale").toJavaList(String.class));
		out.remove(h.getString("status"));
		out.add(0, h.getString("status"));
		return out;
	}

	// ----------------------------------------- specials -----------------------------------------

	private static JSONObject condition(JSONObject sp) {
		JSONObject c = new JSONObject(true);
		c.putAll(sp.getJSONObject("condition"));
		c.put("id", sp.getString("id"));
		c.put("title", sp.getString("title"));
		return c;
	}

	private static String describe(JSONObject c) {
		StringBuilder b = new StringBuilder("rent".equals(c.getString("type")) ? "To rent" : "For sale");
		for (String k : new String[] {"district1", "district2", "purpose", "community"}) {
			if (!any(c.getString(k))) {
				b.append(" · ").append(c.getString(k));
			}
		}
		if (range(String.valueOf(c.get("price"))) != null) {
			b.append(" · price ").append(c.getString("price"));
		}
		if (range(String.valueOf(c.get("area"))) != null) {
			b.append(" · ").append(c.getString("area")).append(" m2");
		}
		if ("1".equals(c.getString("hasImage"))) {
			b.append(" · with photos");
		}
		return b.toString();
	}

	private static JSONObject mySpecial(Store store, JSONObject user, String id) throws ApiServer.Fail {
		JSONObject sp = store.need("house_specials", "id", id, "category");
		if (!sp.getBooleanValue("is_custom") || !user.getString("user_id").equals(sp.getString("user_id"))) {
			throw new ApiServer.Fail(-1, "Only your own categories can be changed.");
		}
		return sp;
	}

	// ----------------------------------------- clients ------------------------------------------

	/** Whether a house meets a client's needs: sale or rent, district, price, size and rooms. */
	private static boolean fits(JSONObject c, JSONObject h) {
		String type = c.getIntValue("rental_state") == 1 ? "rent" : "sale";
		if (!hasType(h, type)) {
			return false;
		}
		JSONArray districts = c.getJSONArray("districts");
		if (districts != null && !districts.isEmpty() && districts.stream().map(String::valueOf)
				.noneMatch(d -> any(d) || d.equalsIgnoreCase(h.getString("district")) || d.equalsIgnoreCase(h.getString("region")))) {
			return false;
		}
		return within(c.getJSONArray("price_range"), price(h, type)) && within(c.getJSONArray("area_range"), h.getDouble("area"))
				&& within(c.getJSONArray("room_range"), h.getDouble("room"));
	}

	/** [low, high] of a client's need; a missing list or a bound of 0 or less is open. */
	private static boolean within(JSONArray r, Double v) {
		if (r == null || r.size() < 2) {
			return true;
		}
		double low = r.getDoubleValue(0), high = r.getDoubleValue(1);
		return v != null && v >= low && (high <= 0 || v <= high);
	}

	private static List<JSONObject> forHouses(Store store, ApiServer.Req q) throws ApiServer.Fail {
		List<JSONObject> out = new ArrayList<>();
		for (String id : ids(q.need("id"))) {
			out.add(store.need("houses", "id", id, "house"));
		}
		return out;
	}

	/** The records of a list (marks, recommendations) whose `from` is one of the ids, as `to` records. */
	private static List<JSONObject> related(Store store, String list, ApiServer.Req q, String from, String to, String toList)
			throws ApiServer.Fail {
		List<String> ids = ids(q.need("id"));
		Set<String> found = new LinkedHashSet<>();
		for (JSONObject r : objects(store.list(list))) {
			if (ids.contains(r.getString(from))) {
				found.add(r.getString(to));
			}
		}
		List<JSONObject> out = new ArrayList<>();
		for (String id : found) {
			JSONObject o = store.find(toList, "id", id);
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject clientList(Store store, JSONObject user, List<JSONObject> found, ApiServer.Req q) {
		JSONArray rows = new JSONArray();
		List<String> houses = ids(q.get("id", ""));
		for (JSONObject c : page(found, q)) {
			JSONObject r = ClientRoutes.row(store, c, user);
			r.put("marked", houses.stream().anyMatch(h -> pair(store, "client_marks", c.getString("id"), h)));
			r.put("recommended", houses.stream().anyMatch(h -> pair(store, "client_recommends", c.getString("id"), h)));
			rows.add(r);
		}
		return one("clients", rows);
	}

	private static boolean marked(Store store, String client, JSONObject h) {
		return client != null && pair(store, "client_marks", client, h.getString("id"));
	}

	private static boolean pair(Store store, String list, String client, String house) {
		return store.list(list).stream().anyMatch(o -> client.equals(((JSONObject) o).getString("client_id"))
				&& house.equals(((JSONObject) o).getString("house_id")));
	}

	// ----------------------------------------- helpers ------------------------------------------

	private static boolean collected(Store store, JSONObject user, JSONObject h) {
		return store.list("house_collects").stream().anyMatch(o -> mineFor((JSONObject) o, user, h.getString("id")));
	}

	private static boolean phoneSeen(Store store, JSONObject user, JSONObject h) {
		return store.list("house_phone_views").stream().anyMatch(o -> mineFor((JSONObject) o, user, h.getString("id")));
	}

	/** The user's phone views left; a user the seed does not name has none. */
	private static JSONObject quota(Store store, JSONObject user) {
		JSONObject q = store.find("house_phone_quota", "user_id", user.getString("user_id"));
		if (q == null) {
			q = new JSONObject(true);
			q.put("user_id", user.getString("user_id"));
			q.put("times", 0);
			store.list("house_phone_quota").add(q);
		}
		return q;
	}

	/** The houses of the user's records in a list (views, saved), the latest first. */
	private static List<JSONObject> mine(Store store, String list, JSONObject user) {
		List<JSONObject> records = new ArrayList<>();
		for (JSONObject o : objects(store.list(list))) {
			if (user.getString("user_id").equals(o.getString("user_id"))) {
				records.add(o);
			}
		}
		records.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("time")).reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : records) {
			JSONObject h = store.find("houses", "id", o.getString("house_id"));
			if (h != null) {
				out.add(h);
			}
		}
		return out;
	}

	private static boolean mineFor(JSONObject o, JSONObject user, String house) {
		return user.getString("user_id").equals(o.getString("user_id")) && house.equals(o.getString("house_id"));
	}

	private static JSONObject record(JSONObject user, JSONObject h, String key, Object value) {
		JSONObject r = new JSONObject(true);
		r.put("user_id", user.getString("user_id"));
		r.put("house_id", h.getString("id"));
		r.put(key, value);
		return r;
	}

	private static <T> List<T> page(List<T> all, ApiServer.Req q) {
		int size = Math.max(1, q.getInt("page_size", 20)), from = (Math.max(1, q.getInt("page", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static List<String> ids(String s) {
		List<String> out = new ArrayList<>();
		for (String id : s.split("[;,]")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	/** Values that mean "no restriction": empty, or the app's "any"/"all" choices. */
	private static boolean any(String v) {
		String s = v == null ? "" : v.trim().toLowerCase();
		return s.isEmpty() || s.equals("不限") || s.equals("所有");
	}

	private static boolean contains(String text, String word) {
		return text != null && text.toLowerCase().contains(word.trim().toLowerCase());
	}

	private static String value(Function<String, String> p, String k) {
		String v = p.apply(k);
		return v == null ? "" : v;
	}

	private static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : a) {
			out.add((JSONObject) o);
		}
		return out;
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	/** The seed's photos: a coloured picture of a house per photo named, made once per server run. */
	private static void pictures(ApiServer s) {
		for (JSONObject h : objects(s.store.list("houses"))) {
			for (JSONObject p : objects(h.getJSONArray("pictures"))) {
				String url = p.getString("image");
				File f = new File(s.files, url.substring(url.lastIndexOf('/') + 1));
				if (url.startsWith(Store.HOST + "files/") && !f.exists()) {
					BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = img.createGraphics();
					g.setColor(Color.getHSBColor(Math.abs(url.hashCode() % 360) / 360f, 0.35f, 0.9f));
					g.fillRect(0, 0, 480, 320);
					g.setColor(Color.getHSBColor(Math.abs(url.hashCode() % 360) / 360f, 0.6f, 0.5f));
					g.fillPolygon(new int[] {140, 240, 340}, new int[] {150, 70, 150}, 3);
					g.fillRect(160, 150, 160, 110);
					g.dispose();
					try {
						ImageIO.write(img, "png", f);
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
