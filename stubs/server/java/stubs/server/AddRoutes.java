/*
 * Serves the add and edit flows for houses and clients on the shared Store. A validate path lists
 * the records that match the phone number, or for a house given a community, the same community
 * and built address. It blocks going on when a match already has the requested rent or sale bit in
 * rental_state. The parameter and editParameter paths return the form, and save or update writes
 * it back. Save builds a record with the next id and then calls the same applyHouse or applyClient
 * as update, with adding set so that required fields are checked. Edits go through mine, which
 * rejects anyone but the record's input agent or owner. Form numbers pass through number, which
 * turns negative or unparsable values into a Fail and whole values into longs.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adding and editing houses and clients: the duplicate checks of the add steps, the forms of the
 * last step and of the edit screen (the editor elements the app builds its form from, with the
 * saved values when editing), and saving into the "houses" and "clients" lists of the seed. Only
 * users whose company settings give the add privilege may add; only the agent who added a house or
 * owns a client may change it.
 */
public final class AddRoutes {
	private AddRoutes() {
	}

	public static void register(ApiServer s) {
		s.route("house/validate", q -> {
			mayAdd(s.store, q, "house");
			String tel = q.need("tel"), type = q.need("type"), community = q.get("community", "");
			JSONArray found = new JSONArray();
			boolean exists = false;
			for (Object o : s.store.list("houses")) {
				JSONObject h = (JSONObject) o;
				boolean same = community.isEmpty() ? h.getJSONObject("owner").getJSONArray("phones").contains(tel)
						: community.equalsIgnoreCase(h.getString("community")) && address(q).equalsIgnoreCase(h.getString("address"));
				if (same) {
					found.add(ClientRoutes.houseRow(h));
					exists |= !community.isEmpty() && (h.getIntValue("rental_state") & state(type)) != 0;
				}
			}
			return new JSONObject(true).fluentPut("can_continue", !exists).fluentPut("houses", found);
		});
		s.route("house/parameter", q -> {
			mayAdd(s.store, q, "house");
			return form(houseForm(s.store, q.need("type"), new JSONObject()));
		});
		s.route("house/save", q -> {
			JSONObject u = mayAdd(s.store, q, "house");
			String id = String.valueOf(s.store.nextId("houses")), type = q.need("type");
			q.need("community");
			q.need("building");
			q.need("house_number");
			JSONObject h = new JSONObject(true).fluentPut("id", id).fluentPut("contract_code", "DM-" + id)
					.fluentPut("rental_state", state(type)).fluentPut("district", q.get("district", ""))
					.fluentPut("region", q.get("region", "")).fluentPut("community", q.get("community"))
					.fluentPut("address", address(q)).fluentPut("purpose", q.get("purpose", "")).fluentPut("status", "有效")
					.fluentPut("access", q.get("access", "public")).fluentPut("new", true).fluentPut("pictures", new JSONArray())
					.fluentPut("relate_house_id", q.get("relate_house_id", ""));
			h.put("owner", new JSONObject(true).fluentPut("name", (q.get("appellation", "") + " " + q.need("agent_name")).trim())
					.fluentPut("phones", new JSONArray().fluentAdd(q.need("tel"))).fluentPut("tel_desc", q.get("memo", "")));
			h.put("delegation_agent", new JSONObject(true).fluentPut("name", u.getString("user_name")).fluentPut("phone", u.getString("phone"))
					.fluentPut("happen_date", today()).fluentPut("im_id", u.getString("user_id")).fluentPut("store", u.getString("dept_name")));
			h.put("input_agent", agent(u));
			applyHouse(s.store, h, q, type, true);
			s.store.list("houses").add(h);
			return new JSONObject().fluentPut("id", id);
		});
		s.route("house/editParameter", q -> form(houseForm(s.store, q.need("type"), mine(s.store, q, "house"))));
		s.route("house/update", q -> {
			applyHouse(s.store, mine(s.store, q, "house"), q, q.need("type"), false);
			return null;
		});
		s.route("client/validate", q -> {
			JSONObject u = mayAdd(s.store, q, "client");
			String tel = q.need("tel");
			JSONArray found = new JSONArray();
			boolean exists = false;
			for (Object o : s.store.list("clients")) {
				JSONObject c = (JSONObject) o;
				if (c.getJSONArray("phones").contains(tel)) {
					found.add(ClientRoutes.row(s.store, c, u));
					exists |= (c.getIntValue("rental_state") & state(q.need("type"))) != 0;
				}
			}
			return new JSONObject(true).fluentPut("can_continue", !exists).fluentPut("clients", found);
		});
		s.route("client/parameter", q -> {
			mayAdd(s.store, q, "client");
			return form(clientForm(s.store, q.need("type"), new JSONObject()));
		});
		s.route("client/save", q -> {
			JSONObject u = mayAdd(s.store, q, "client");
			String id = String.valueOf(s.store.nextId("clients")), type = q.need("type");
			JSONObject c = new JSONObject(true).fluentPut("id", id).fluentPut("contract_code", "KY-" + id)
					.fluentPut("name", (q.get("appellation", "") + " " + q.need("agent_name")).trim()).fluentPut("rental_state", state(type))
					.fluentPut("purpose", q.get("purpose", "")).fluentPut("status", "有效").fluentPut("access", q.get("access", "public"))
					.fluentPut("input_date", today()).fluentPut("new", true).fluentPut("urgent", false)
					.fluentPut("phones", new JSONArray().fluentAdd(q.need("tel"))).fluentPut("owner_id", u.getString("user_id"));
			applyClient(c, q, true);
			s.store.list("clients").add(c);
			return new JSONObject().fluentPut("id", id);
		});
		s.route("client/editParameter", q -> form(clientForm(s.store, q.need("type"), mine(s.store, q, "client"))));
		s.route("client/update", q -> {
			applyClient(mine(s.store, q, "client"), q, false);
			return null;
		});
	}

	/** The signed-in user, if the company's settings let users add this kind of record. */
	private static JSONObject mayAdd(Store st, ApiServer.Req q, String kind) throws ApiServer.Fail {
		JSONObject u = q.user();
		if (!st.root.getJSONObject("prefetch").getJSONObject("config").getJSONObject(kind).getBooleanValue("has_add_privilege")) {
			throw new ApiServer.Fail(-1, "You may not add " + kind + "s.");
		}
		return u;
	}

	/** The house or client of the request's id, if the user added (owns) it. */
	private static JSONObject mine(Store st, ApiServer.Req q, String kind) throws ApiServer.Fail {
		String me = q.user().getString("user_id");
		JSONObject r = st.need(kind + "s", "id", q.need("id"), kind);
		if (!me.equals("house".equals(kind) ? r.getJSONObject("input_agent").getString("user_id") : r.getString("owner_id"))) {
			throw new ApiServer.Fail(-1, "Only the agent who added this " + kind + " can change it.");
		}
		return r;
	}

	/** rental_state of a type: 1 rent, 2 sale (3, both, matches either). */
	private static int state(String type) {
		return "rent".equals(type) ? 1 : 2;
	}

	private static String address(ApiServer.Req q) {
		String unit = q.get("unit", "");
		return "Building " + q.get("building", "").trim() + (unit.trim().isEmpty() ? "" : ", Unit " + unit.trim()) + ", "
				+ q.get("house_number", "").trim();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static JSONObject agent(JSONObject u) {
		return new JSONObject(true).fluentPut("user_id", u.getString("user_id")).fluentPut("user_name", u.getString("user_name"))
				.fluentPut("user_tel", u.getString("phone")).fluentPut("happen_date", today());
	}

	private static JSONObject form(JSONObject f) {
		return new JSONObject().fluentPut("param", f);
	}

	/** One editor element; star 1 marks a required one. */
	private static JSONObject el(String type, String id, String name, Object current, boolean required) {
		JSONObject e = new JSONObject(true).fluentPut("type", type).fluentPut("id", id).fluentPut("name", name)
				.fluentPut("required", required).fluentPut("star", required ? 1 : 0);
		return current == null ? e : e.fluentPut("current_value", String.valueOf(current));
	}

	private static JSONObject select(String id, String name, Object current, String... values) {
		return el("select", id, name, current, false).fluentPut("values", values);
	}

	/** A field shown only once picked from the extra groups, unless it already has a value. */
	private static JSONObject extra(JSONObject e, JSONArray group, String name) {
		if (e.getString("current_value") == null || e.getString("current_value").isEmpty()) {
			e.put("visible", false);
			group.add(new JSONObject(true).fluentPut("name", name).fluentPut("fields", new JSONArray().fluentAdd(e.getString("id"))));
		}
		return e;
	}

	private static JSONObject houseForm(Store st, String type, JSONObject h) {
		boolean sale = !"rent".equals(type);
		JSONObject price = h.getJSONObject(sale ? "sell_price" : "rent_price");
		JSONObject key = h.getJSONObject("key_agent");
		JSONArray tags = st.root.getJSONObject("prefetch").getJSONObject("config").getJSONObject("house").getJSONObject("recommend_tag")
				.getJSONArray(sale ? "sale" : "rent");
		JSONArray group = new JSONArray();
		JSONArray base = new JSONArray().fluentAdd(el("input", "title", "Title", h.get("title"), true))
				.fluentAdd(el("input", "price", sale ? "Price" : "Rent", price == null ? null : price.get(sale ? "amount" : "cost"), true)
						.fluentPut("desc", sale ? "x10,000" : "yuan/month").fluentPut("input_type", "number"))
				.fluentAdd(el("input", "area", "Area", h.get("area"), true).fluentPut("desc", "m2").fluentPut("input_type", "number"))
				.fluentAdd(el("multi_column", "layout", "Layout", null, false).fluentPut("children", new JSONArray()
						.fluentAdd(select("room", "Rooms", h.get("room"), "1", "2", "3", "4", "5", "6"))
						.fluentAdd(select("hall", "Halls", h.get("hall"), "0", "1", "2", "3"))))
				.fluentAdd(el("array", "floors", "Floor", null, false).fluentPut("elements", new JSONArray()
						.fluentAdd(el("input", "floor", "Floor", h.get("floor"), true).fluentPut("input_type", "number"))
						.fluentAdd(el("input", "floor_number", "Floors in building", h.get("floor_number"), true).fluentPut("input_type", "number"))))
				.fluentAdd(select("towards", "Facing", h.get("towards"), "South", "North", "East", "West", "South-North"))
				.fluentAdd(select("decoration", "Decoration", h.get("decoration"), "Bare", "Basic", "Furnished", "Luxury"))
				.fluentAdd(el("input_and_select", "entrust", "Entrust no.", h.containsKey("entrust_num")
						? h.getString("entrust_num") + ";" + h.getString("entrust_prop") : null, false).fluentPut("values", new String[] {"Exclusive", "Open"}))
				.fluentAdd(el("multi_select", "recommend_tag", "Tags", h.containsKey("recommend_tag")
						? String.join(";", h.getJSONArray("recommend_tag").toJavaList(String.class)) : null, false).fluentPut("values", tags))
				.fluentAdd(el("date", "input_date", "Listed on", h.getString("input_date") == null ? today() : h.get("input_date"), true))
				.fluentAdd(el("check", "urgent", "Urgent", h.getBooleanValue("urgent") ? "1" : "0", false))
				.fluentAdd(el("textarea", "description", "Notes", h.get("memo"), false).fluentPut("row", 4))
				.fluentAdd(extra(el("contact", "key_agent", "Keys held by", key == null ? null : key.get("user_id"), false), group, "Keys held by"))
				.fluentAdd(extra(el("textarea", "core_memo", "Private note", h.get("core_memo"), false), group, "Private note"));
		return new JSONObject(true).fluentPut("base", base).fluentPut("extra", group.isEmpty() ? new JSONArray() : new JSONArray().fluentAdd(group));
	}

	private static void applyHouse(Store st, JSONObject h, ApiServer.Req q, String type, boolean adding) throws ApiServer.Fail {
		if (adding) {
			q.need("title");
			q.need("area");
		}
		// "description" is the form's notes: "memo" is the first step's phone description
		for (String k : new String[] {"title", "towards", "decoration", "input_date", "description", "core_memo"}) {
			if (q.get(k) != null) {
				h.put("description".equals(k) ? "memo" : k, q.get(k).trim());
			}
		}
		for (String k : new String[] {"area", "room", "hall", "floor", "floor_number"}) {
			if (!q.get(k, "").isEmpty()) {
				h.put(k, number(q.get(k), k));
			}
		}
		if (q.get("price") != null || adding) {
			String p = String.valueOf(number(q.need("price"), "price"));
			h.put("rent".equals(type) ? "rent_price" : "sell_price", "rent".equals(type)
					? new JSONObject(true).fluentPut("cost", p).fluentPut("unit", "yuan/month").fluentPut("diff", 0)
					: new JSONObject(true).fluentPut("amount", p).fluentPut("diff", 0)
							.fluentPut("average_price", Math.round(Double.parseDouble(p) * 10000 / Math.max(1, h.getDoubleValue("area")))));
		}
		if (q.get("entrust") != null) {
			String[] e = q.get("entrust").split(";", 2);
			h.put("entrust_num", e[0]);
			h.put("entrust_prop", e.length > 1 ? e[1] : "");
		}
		if (q.get("recommend_tag") != null) {
			// the app's multi-select drops the spaces of the tags it sends: read back as the company's own
			JSONArray known = st.root.getJSONObject("prefetch").getJSONObject("config").getJSONObject("house")
					.getJSONObject("recommend_tag").getJSONArray("rent".equals(type) ? "rent" : "sale");
			JSONArray tags = new JSONArray();
			for (String t : q.get("recommend_tag").split(";")) {
				for (Object k : known) {
					if (!t.trim().isEmpty() && String.valueOf(k).replace(" ", "").equals(t.replace(" ", ""))) {
						tags.add(k);
					}
				}
			}
			h.put("recommend_tag", tags);
		}
		if (q.get("urgent") != null) {
			h.put("urgent", "1".equals(q.get("urgent")));
		}
		if (!q.get("key_agent", "").isEmpty()) {
			h.put("key_agent", agent(st.need("users", "user_id", q.get("key_agent"), "colleague")));
		}
	}

	private static Number number(String v, String name) throws ApiServer.Fail {
		try {
			double d = Double.parseDouble(v.trim());
			if (d < 0) {
				throw new NumberFormatException();
			}
			return d == Math.rint(d) ? (Number) (long) d : d;
		} catch (NumberFormatException e) {
			throw new ApiServer.Fail(-1, name + " must be a number: " + v);
		}
	}

	/** The district of the company's settings that an area (or district) name belongs to. */
	private static String districtOf(Store st, String area) {
		for (Object o : st.root.getJSONObject("prefetch").getJSONObject("filter").getJSONArray("district")) {
			JSONObject d = (JSONObject) o;
			if (d.getString("title").equals(area) || d.getJSONArray("children").contains(area)) {
				return d.getString("title");
			}
		}
		return null;
	}

	private static JSONObject clientForm(Store st, String type, JSONObject c) {
		boolean sale = !"rent".equals(type);
		JSONArray districts = c.getJSONArray("districts");
		String area = districts == null || districts.isEmpty() ? null : districts.getString(0);
		String district = area == null ? null : districtOf(st, area);
		JSONArray group = new JSONArray();
		JSONArray base = new JSONArray().fluentAdd(el("region", "area", "Wanted area", null, true).fluentPut("count", 3)
						.fluentPut("district", district).fluentPut("region", area == null || area.equals(district) ? null : area)
						.fluentPut("community", c.containsKey("communities") ? String.join(";", c.getJSONArray("communities").toJavaList(String.class)) : null))
				.fluentAdd(range("price_range", sale ? "Budget" : "Rent", c, true).fluentPut("desc", sale ? "x10,000" : "yuan/month"))
				.fluentAdd(range("area_range", "Area", c, false).fluentPut("desc", "m2"))
				.fluentAdd(range("room_range", "Rooms", c, false))
				.fluentAdd(select("direction", "Facing", c.get("direction"), "South", "North", "East", "West", "South-North"))
				.fluentAdd(el("input", "reason", sale ? "Why buying" : "Why renting", c.get("reason"), false))
				.fluentAdd(el("textarea", "description", "Notes", c.get("memo"), false).fluentPut("row", 4))
				.fluentAdd(extra(range("floor_range", "Floor", c, false), group, "Floor"));
		if (sale) {
			base.add(el("check", "full_paid", "Pays in full", c.getBooleanValue("full_paid") ? "1" : "0", false));
		}
		return new JSONObject(true).fluentPut("base", base).fluentPut("extra", group.isEmpty() ? new JSONArray() : new JSONArray().fluentAdd(group));
	}

	private static JSONObject range(String id, String name, JSONObject c, boolean required) {
		JSONArray r = c.getJSONArray(id);
		return el("range", id, name, r == null || r.size() < 2 ? null : r.get(0) + "-" + r.get(1), required).fluentPut("input_type", "number");
	}

	private static void applyClient(JSONObject c, ApiServer.Req q, boolean adding) throws ApiServer.Fail {
		if (q.get("district") != null || q.get("region") != null || adding) {
			// the form names one area: it leads the client's areas, the others stay when it is unchanged
			String where = q.get("region", q.get("district", ""));
			JSONArray old = c.getJSONArray("districts");
			JSONArray areas = new JSONArray();
			if (!where.isEmpty()) {
				areas.add(where);
			}
			if (old != null && !old.isEmpty() && old.getString(0).equals(where)) {
				old.stream().skip(1).forEach(areas::add);
			}
			c.put("districts", areas);
			JSONArray communities = new JSONArray();
			for (String name : q.get("community", "").split(";")) {
				if (!name.trim().isEmpty()) {
					communities.add(name.trim());
				}
			}
			c.put("communities", communities);
		}
		for (String k : new String[] {"price_range", "area_range", "room_range", "floor_range"}) {
			String v = q.get(k, "-");
			if (!"-".equals(v)) {
				String[] r = (v + "-").split("-", 3);
				c.put(k, new JSONArray().fluentAdd(r[0].trim().isEmpty() ? 0 : number(r[0], k)).fluentAdd(r[1].trim().isEmpty() ? 0 : number(r[1], k)));
			} else if ("price_range".equals(k) && adding) {
				throw new ApiServer.Fail(-1, "missing " + k);
			}
		}
		for (String k : new String[] {"direction", "reason", "description"}) {
			if (q.get(k) != null) {
				c.put("description".equals(k) ? "memo" : k, q.get(k).trim());
			}
		}
		if (q.get("full_paid") != null) {
			c.put("full_paid", "1".equals(q.get("full_paid")));
		}
	}
}
