package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Client paths of the API server replacement, on the "clients" of the seed (each a client detail
 * as the app reads it, plus its "phones" and "owner_id", the agent's user id): filter and search,
 * the user's recently viewed ("client_views", written by client/detail) and collected
 * ("client_collects") clients, phone numbers (shown to the owner and to whoever viewed them,
 * which spends one of the user's "client_phone_quota"), status, the houses marked for
 * ("client_marks") or sent to ("client_recommends") a client, viewings ("client_visits") and
 * invitations ("client_appointments"). The house lists of a client are HouseRoutes' paths.
 */
public final class ClientRoutes {
	private static final String[] ROW = {"id", "contract_code", "name", "access", "area_range", "price_range",
			"room_range", "floor_range", "districts", "full_paid", "input_date", "new", "urgent", "rental_state", "status"};
	private static final String[] HOUSE_ROW = {"id", "contract_code", "title", "rent_price", "sell_price", "area", "room",
			"hall", "floor", "floor_number", "district", "access", "new", "input_date", "rental_state", "delegation_agent",
			"urgent", "status"};

	private ClientRoutes() {
	}

	public static void register(ApiServer s) {
		s.route("client/filter", q -> {
			JSONObject u = q.user();
			List<JSONObject> found = filter(s.store, q, u);
			JSONObject d = rows(s.store, u, page(found, q, 20), "clients");
			if (!found.isEmpty() && !q.get("keyword", "").isEmpty()) {
				d.put("hint", "Clients found: " + found.size());
			}
			return d;
		});
		s.route("client/recentViewed", q -> mine(s.store, q, "client_views"));
		s.route("client/collect", q -> {
			if (q.get("id") == null) {
				return mine(s.store, q, "client_collects");
			}
			JSONObject u = q.user();
			JSONObject c = client(s.store, q.need("id"));
			if (link(s.store, "client_collects", u, c) == null) {
				s.store.list("client_collects").add(link(u, c));
			}
			return null;
		});
		s.route("client/discard", q -> {
			JSONObject link = link(s.store, "client_collects", q.user(), client(s.store, q.need("id")));
			s.store.list("client_collects").remove(link);
			return null;
		});
		s.route("client/detail", q -> {
			JSONObject u = q.user();
			JSONObject c = client(s.store, q.need("id"));
			s.store.list("client_views").remove(link(s.store, "client_views", u, c));
			s.store.list("client_views").add(link(u, c));
			return one("detail", detail(s.store, c, u));
		});
		s.route("client/viewPhoneNumber", q -> {
			JSONObject u = q.user();
			JSONObject c = client(s.store, q.need("id"));
			if (!phoneShown(s.store, c, u)) {
				int left = timesRemain(s.store, c, u);
				if (left < 0) {
					throw new ApiServer.Fail(-1, "Only the client's agent may see the phone of a private client.");
				}
				if (left == 0) {
					throw new ApiServer.Fail(-1, "You have no phone views left today.");
				}
				s.store.find("client_phone_quota", "user_id", u.getString("user_id")).put("times", left - 1);
				s.store.list("client_phone_views").add(link(u, c));
			}
			JSONObject p = new JSONObject(true);
			p.put("name", c.getString("name"));
			p.put("address", "");
			p.put("phone_numbers", c.getJSONArray("phones"));
			return one("detail", p);
		});
		s.route("client/telByIds", q -> {
			JSONObject u = q.user();
			JSONArray list = new JSONArray();
			for (String id : q.need("id").split(";")) {
				JSONObject c = s.store.find("clients", "id", id.trim());
				if (c != null) {
					JSONObject t = new JSONObject(true);
					t.put("id", id.trim());
					t.put("name", c.getString("name"));
					t.put("phone_numbers", phoneShown(s.store, c, u) ? c.getJSONArray("phones") : new JSONArray());
					t.put("times_remain", timesRemain(s.store, c, u));
					list.add(t);
				}
			}
			return one("tel_list", list);
		});
		s.route("client/validStatus", q -> {
			q.user();
			JSONObject c = client(s.store, q.need("id"));
			JSONArray status = new JSONArray().fluentAdd(c.getString("status"));
			for (Object o : statuses(s.store, c)) {
				if (!o.equals(c.getString("status"))) {
					status.add(o);
				}
			}
			return one("status", status);
		});
		s.route("client/status", q -> {
			q.user();
			JSONObject c = client(s.store, q.need("id"));
			String status = q.need("status");
			if (!statuses(s.store, c).contains(status)) {
				throw new ApiServer.Fail(-1, "A client can't change to " + status + ".");
			}
			q.need("reason");
			c.put("status", status);
			c.put("access", q.get("circulating", c.getString("access")));
			return null;
		});
		s.route("client/addMark", q -> {
			JSONObject u = q.user();
			JSONObject c = client(s.store, q.need("client_id"));
			JSONObject h = house(s.store, q.need("house_id"));
			if (pair(s.store, "client_marks", c, h) == null) {
				s.store.list("client_marks").add(pair(c, h, u, q.get("type")));
			}
			return null;
		});
		s.route("client/deleteMark", q -> {
			q.user();
			JSONObject mark = pair(s.store, "client_marks", client(s.store, q.need("client_id")), house(s.store, q.need("house_id")));
			s.store.list("client_marks").remove(mark);
			return null;
		});
		s.route("client/recommend", q -> {
			JSONObject u = q.user();
			String id = q.need("id");
			JSONObject c = s.store.find("clients", "id", id);
			JSONObject h = c == null ? house(s.store, id) : null;
			for (String other : q.need("ids").split(";")) {
				JSONObject cc = c != null ? c : client(s.store, other.trim());
				JSONObject hh = h != null ? h : house(s.store, other.trim());
				if (pair(s.store, "client_recommends", cc, hh) == null) {
					s.store.list("client_recommends").add(pair(cc, hh, u, q.get("type")));
				}
			}
			return null;
		});
		s.route("visit/new", q -> {
			JSONObject u = q.user();
			JSONObject c = client(s.store, q.need("client_id"));
			JSONArray houses = houseIds(s.store, q.get("house_ids", ""), "Choose the houses the client saw.");
			JSONObject v = new JSONObject(true);
			v.put("id", s.store.nextId("client_visits"));
			v.put("client_id", c.getString("id"));
			v.put("house_ids", houses);
			v.put("content", q.need("content").trim());
			v.put("date", System.currentTimeMillis() / 1000);
			v.put("user_id", u.getString("user_id"));
			v.put("coordinate", q.get("coordinate", ""));
			s.store.list("client_visits").add(v);
			return null;
		});
		// The viewings of a client (houses seen, each with its house) and of a house (clients, each
		// with its client). The app names the client or house in whichever of id, house_id, client_id.
		s.route("client/visitlogs", q -> {
			q.user();
			JSONObject c = named(s.store, q, "clients");
			JSONArray list = new JSONArray();
			for (JSONObject v : sorted(s.store.list("client_visits"), "date", "client_id", c.getString("id"))) {
				for (Object id : v.getJSONArray("house_ids")) {
					JSONObject h = s.store.find("houses", "id", id);
					JSONObject e = visit(s.store, v, h);
					e.put("house", houseRow(h));
					list.add(e);
				}
			}
			return one("visit_logs", new JSONArray(page(list, q, 10)));
		});
		s.route("house/visitlogs", q -> {
			JSONObject u = q.user();
			JSONObject h = named(s.store, q, "houses");
			JSONArray list = new JSONArray();
			for (JSONObject v : sorted(s.store.list("client_visits"), "date", null, null)) {
				if (v.getJSONArray("house_ids").contains(h.getString("id"))) {
					JSONObject e = visit(s.store, v, h);
					e.put("client", row(s.store, s.store.find("clients", "id", v.getString("client_id")), u));
					list.add(e);
				}
			}
			return one("visit_logs", new JSONArray(page(list, q, 20)));
		});
		s.route("client/newAppointment", q -> {
			JSONObject u = q.user();
			JSONObject c = client(s.store, q.need("client_id"));
			JSONArray houses = houseIds(s.store, q.get("house_ids", ""), "Choose the houses to see.");
			long when = Long.parseLong(q.need("look_date"));
			if (when <= System.currentTimeMillis() / 1000) {
				throw new ApiServer.Fail(-1, "Choose a time that is still to come.");
			}
			JSONObject a = new JSONObject(true);
			a.put("id", s.store.nextId("client_appointments"));
			a.put("client_id", c.getString("id"));
			a.put("house_ids", houses);
			a.put("look_date", when);
			a.put("address", q.need("address").trim());
			for (String k : new String[] {"type", "location", "latitude", "longitude", "share_key"}) {
				a.put(k, q.get(k, ""));
			}
			a.put("user_id", u.getString("user_id"));
			s.store.list("client_appointments").add(a);
			return null;
		});
		s.route("client/appointmentHistory", q -> {
			q.user();
			JSONObject c = client(s.store, q.need("client_id"));
			JSONArray list = new JSONArray();
			for (JSONObject a : sorted(s.store.list("client_appointments"), "look_date", "client_id", c.getString("id"))) {
				JSONObject e = new JSONObject(true);
				e.put("visit_address", a.getString("address"));
				e.put("location", a.getString("location"));
				e.put("visit_date", a.getString("look_date"));
				e.put("latitude", a.getString("latitude"));
				e.put("longtitude", a.getString("longitude"));
				JSONArray houses = new JSONArray();
				for (Object id : a.getJSONArray("house_ids")) {
					houses.add(houseRow(s.store.find("houses", "id", id)));
				}
				e.put("houses", houses);
				list.add(e);
			}
			return one("history", new JSONArray(page(list, q, 8)));
		});
		s.route("client/listAppointment", q -> {
			JSONObject u = q.user();
			JSONArray list = new JSONArray();
			for (JSONObject a : sorted(s.store.list("client_appointments"), "look_date", "user_id", u.getString("user_id"))) {
				JSONObject e = new JSONObject(true);
				StringBuilder seen = new StringBuilder();
				for (Object id : a.getJSONArray("house_ids")) {
					seen.append(seen.length() == 0 ? "" : "; ").append(s.store.find("houses", "id", id).getString("title"));
				}
				e.put("visit_content", seen.toString());
				e.put("visit_date", a.getLongValue("look_date"));
				e.put("visit_user", u.getString("user_name"));
				e.put("visit_address", a.getString("address"));
				e.put("client", row(s.store, s.store.find("clients", "id", a.getString("client_id")), u));
				list.add(e);
			}
			return one("appointments", new JSONArray(page(list, q, 20)));
		});
	}

	/**
	 * The clients a filter or keyword search finds, newest first unless page_sort says otherwise;
	 * belong "Mine" keeps the user's own, "Shared" the public ones.
	 */
	static List<JSONObject> filter(Store st, ApiServer.Req q, JSONObject u) {
		String type = q.get("type", ""), keyword = q.get("keyword", "").trim(), belong = q.get("belong", "");
		String d1 = q.get("district1", ""), d2 = q.get("district2", "");
		double[] price = range(q.get("price", "")), area = range(q.get("area", ""));
		double[] room = rooms(q.get("room", ""));
		List<JSONObject> out = new ArrayList<>();
		for (Object o : st.list("clients")) {
			JSONObject c = (JSONObject) o;
			int rs = c.getIntValue("rental_state");
			if ("sale".equals(type) && rs == 1 || "rent".equals(type) && rs == 2) {
				continue;
			}
			if ("Mine".equals(belong) && !u.getString("user_id").equals(c.getString("owner_id"))
					|| "Shared".equals(belong) && !"public".equals(c.getString("access"))) {
				continue;
			}
			if (!keyword.isEmpty() && !keyword(c, q.get("keyword_type", ""), keyword)) {
				continue;
			}
			if (!any(q.get("purpose", "")) && !q.get("purpose").equals(c.getString("purpose"))) {
				continue;
			}
			if (!any(d2) ? !c.getJSONArray("districts").contains(d2) : !any(d1) && !inDistrict(st, c, d1)) {
				continue;
			}
			if (!overlaps(c.getJSONArray("price_range"), price) || !overlaps(c.getJSONArray("area_range"), area)
					|| !overlaps(c.getJSONArray("room_range"), room)) {
				continue;
			}
			out.add(c);
		}
		String sort = q.get("page_sort", "time");
		String key = "price".equals(sort) ? "price_range" : "area".equals(sort) ? "area_range" : null;
		Comparator<JSONObject> by = key == null ? Comparator.comparing(c -> c.getString("input_date"))
				: Comparator.comparingDouble(c -> c.getJSONArray(key).getDoubleValue(0));
		out.sort("asc".equals(q.get("page_dir")) ? by : by.reversed());
		return out;
	}

	private static boolean keyword(JSONObject c, String type, String k) {
		switch (type) {
		case "tel":
			for (Object p : c.getJSONArray("phones")) {
				if (p.toString().contains(k)) {
					return true;
				}
			}
			return false;
		case "code":
			return c.getString("contract_code").toLowerCase().contains(k.toLowerCase());
		default:
			return c.getString("name").toLowerCase().contains(k.toLowerCase());
		}
	}

	/** "", "不限" and "所有" (the filter's "any" entries) are no condition. */
	private static boolean any(String v) {
		return v == null || v.isEmpty() || "不限".equals(v) || "所有".equals(v);
	}

	private static boolean inDistrict(Store st, JSONObject c, String d1) {
		for (Object o : st.root.getJSONObject("prefetch").getJSONObject("filter").getJSONArray("district")) {
			JSONObject d = (JSONObject) o;
			if (d.getString("title").equals(d1)) {
				for (Object area : c.getJSONArray("districts")) {
					if (d.getJSONArray("children").contains(area)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** "down-up" with -1 for an open end ("-1--1" none, "-1-300", "200-500", "140-10000"). */
	private static double[] range(String v) {
		int i = v.indexOf('-', 1);
		if (i < 0) {
			return null;
		}
		double down = Double.parseDouble(v.substring(0, i)), up = Double.parseDouble(v.substring(i + 1));
		return down < 0 && up < 0 ? null : new double[] {down < 0 ? 0 : down, up < 0 ? Double.MAX_VALUE : up};
	}

	/** A room choice: the "1-1" style ranges of FilterEntity.getRoom, or a room count. */
	private static double[] rooms(String v) {
		if (v.matches("\\d+-\\d+")) {
			return range(v);
		}
		if (!v.matches("\\d.*")) {
			return null;
		}
		double n = Double.parseDouble(v.replaceAll("\\D.*", ""));
		return new double[] {n, n};
	}

	private static boolean overlaps(JSONArray have, double[] want) {
		return want == null || have != null && have.size() == 2 && have.getDoubleValue(0) <= want[1]
				&& (have.getDoubleValue(1) < 0 || have.getDoubleValue(1) >= want[0]);
	}

	/** The user's own list ("client_views" or "client_collects"), newest first, paged. */
	private static JSONObject mine(Store st, ApiServer.Req q, String list) throws ApiServer.Fail {
		JSONObject u = q.user();
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject l : sorted(st.list(list), "time", "user_id", u.getString("user_id"))) {
			out.add(st.find("clients", "id", l.getString("client_id")));
		}
		return rows(st, u, page(out, q, 20), "clients");
	}

	private static JSONObject rows(Store st, JSONObject u, List<JSONObject> clients, String title) {
		JSONArray a = new JSONArray();
		for (JSONObject c : clients) {
			a.add(row(st, c, u));
		}
		return one(title, a);
	}

	/** A client as the lists show it, for this user. */
	static JSONObject row(Store st, JSONObject c, JSONObject u) {
		JSONObject r = new JSONObject(true);
		for (String k : ROW) {
			r.put(k, c.get(k));
		}
		r.put("delegation_agent", agent(st, c));
		r.put("collect", link(st, "client_collects", u, c) != null);
		return r;
	}

	private static JSONObject detail(Store st, JSONObject c, JSONObject u) {
		JSONObject d = new JSONObject(true);
		d.putAll(c);
		d.remove("phones");
		d.remove("owner_id");
		JSONObject owner = st.find("users", "user_id", c.getString("owner_id"));
		d.put("delegation_agent", agent(st, c));
		JSONObject input = new JSONObject(true);
		input.put("user_id", owner.getString("user_id"));
		input.put("user_name", owner.getString("user_name"));
		input.put("user_tel", owner.getString("phone"));
		input.put("happen_date", c.getString("input_date"));
		d.put("input_agent", input);
		d.put("own_by_me", owner.getString("user_id").equals(u.getString("user_id")));
		d.put("collect", link(st, "client_collects", u, c) != null);
		d.put("times_remain", timesRemain(st, c, u));
		d.put("phone_numbers", phoneShown(st, c, u) ? c.getJSONArray("phones") : new JSONArray());
		if (!d.containsKey("extra")) {
			d.put("extra", new JSONArray());
		}
		FollowRoutes.anonymous(st, u, d);
		return d;
	}

	private static JSONObject agent(Store st, JSONObject c) {
		JSONObject owner = st.find("users", "user_id", c.getString("owner_id"));
		JSONObject a = new JSONObject(true);
		a.put("name", owner.getString("user_name"));
		a.put("phone", owner.getString("phone"));
		a.put("happen_date", c.getString("input_date"));
		a.put("im_id", owner.getString("user_id"));
		a.put("store", owner.getString("dept_name"));
		return a;
	}

	private static boolean phoneShown(Store st, JSONObject c, JSONObject u) {
		return u.getString("user_id").equals(c.getString("owner_id")) || link(st, "client_phone_views", u, c) != null;
	}

	/** Views left to this user, or -1 when the client is another agent's private one. */
	private static int timesRemain(Store st, JSONObject c, JSONObject u) {
		if ("private".equals(c.getString("access")) && !u.getString("user_id").equals(c.getString("owner_id"))) {
			return -1;
		}
		JSONObject quota = st.find("client_phone_quota", "user_id", u.getString("user_id"));
		return quota == null ? 0 : quota.getIntValue("times");
	}

	private static JSONArray statuses(Store st, JSONObject c) {
		JSONObject map = st.root.getJSONObject("prefetch").getJSONObject("config").getJSONObject("client")
				.getJSONObject("status_map");
		return map.getJSONArray(c.getIntValue("rental_state") == 1 ? "rent" : "sale");
	}

	private static JSONObject visit(Store st, JSONObject v, JSONObject h) {
		JSONObject e = new JSONObject(true);
		e.put("visit_content", v.getString("content"));
		e.put("visit_date", v.getLongValue("date"));
		e.put("visit_user", st.find("users", "user_id", v.getString("user_id")).getString("user_name"));
		e.put("visit_address", h.getString("community") + ", " + h.getString("address"));
		return e;
	}

	static JSONObject houseRow(JSONObject h) {
		JSONObject r = new JSONObject(true);
		for (String k : HOUSE_ROW) {
			r.put(k, h.get(k));
		}
		JSONArray pictures = h.getJSONArray("pictures");
		if (pictures != null && !pictures.isEmpty()) {
			r.put("cover", pictures.getJSONObject(0).getString("image"));
		}
		return r;
	}

	private static JSONArray houseIds(Store st, String ids, String none) throws ApiServer.Fail {
		JSONArray a = new JSONArray();
		for (String id : ids.split(";")) {
			if (!id.trim().isEmpty()) {
				a.add(house(st, id.trim()).getString("id"));
			}
		}
		if (a.isEmpty()) {
			throw new ApiServer.Fail(-1, none);
		}
		return a;
	}

	private static JSONObject client(Store st, String id) throws ApiServer.Fail {
		return st.need("clients", "id", id, "client");
	}

	private static JSONObject house(Store st, String id) throws ApiServer.Fail {
		return st.need("houses", "id", id, "house");
	}

	private static JSONObject named(Store st, ApiServer.Req q, String list) throws ApiServer.Fail {
		for (String k : new String[] {"id", "house_id", "client_id"}) {
			JSONObject j = st.find(list, "id", q.get(k));
			if (j != null) {
				return j;
			}
		}
		throw new ApiServer.Fail(-1, "no such " + list.substring(0, list.length() - 1));
	}

	/** The entries of a list (whose key equals value, if key is given), the latest first. */
	private static List<JSONObject> sorted(JSONArray list, String time, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : list) {
			JSONObject j = (JSONObject) o;
			if (key == null || value.equals(j.getString(key))) {
				out.add(j);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject j) -> j.getLongValue(time)).reversed());
		return out;
	}

	private static <T> List<T> page(List<T> all, ApiServer.Req q, int size) {
		int n = q.getInt("page_size", size), from = (q.getInt("page", 1) - 1) * n;
		return from >= all.size() || from < 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + n));
	}

	private static JSONObject link(JSONObject u, JSONObject c) {
		JSONObject l = new JSONObject(true);
		l.put("user_id", u.getString("user_id"));
		l.put("client_id", c.getString("id"));
		l.put("time", System.currentTimeMillis());
		return l;
	}

	private static JSONObject link(Store st, String list, JSONObject u, JSONObject c) {
		for (Object o : st.list(list)) {
			JSONObject l = (JSONObject) o;
			if (u.getString("user_id").equals(l.getString("user_id")) && c.getString("id").equals(l.getString("client_id"))) {
				return l;
			}
		}
		return null;
	}

	private static JSONObject pair(JSONObject c, JSONObject h, JSONObject u, String type) {
		JSONObject p = new JSONObject(true);
		p.put("client_id", c.getString("id"));
		p.put("house_id", h.getString("id"));
		p.put("type", type);
		p.put("user_id", u.getString("user_id"));
		p.put("time", System.currentTimeMillis());
		return p;
	}

	private static JSONObject pair(Store st, String list, JSONObject c, JSONObject h) {
		for (Object o : st.list(list)) {
			JSONObject p = (JSONObject) o;
			if (c.getString("id").equals(p.getString("client_id")) && h.getString("id").equals(p.getString("house_id"))) {
				return p;
			}
		}
		return null;
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}
}
