package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * New-home paths of the API server replacement: filing a client to a project of "nh_projects"
 * (house/nhApplyFollow, kept in "nh_filings" with status 0) and the signed-in agent's filings
 * (house/nhFollowList; keycode "ge:N" lists those with status >= N, newest first). Status: -1
 * rejected, 0 filed, 1 confirmed, 2 visited, 3 deal closed; the developer's side moves them on.
 */
public final class NewHouseRoutes {
	private static final String[] TITLES = {"Rejected", "Filed", "Confirmed", "Visited", "Deal closed"};

	private NewHouseRoutes() {
	}

	public static void register(ApiServer s) {
		s.route("house/nhApplyFollow", q -> {
			JSONObject u = q.user();
			JSONObject p = s.store.find("nh_projects", "id", q.get("project_id", null));
			for (Object o : s.store.list("nh_projects")) {
				if (p == null && ((JSONObject) o).getString("name").equalsIgnoreCase(q.get("project_name", "").trim())) {
					p = (JSONObject) o;
				}
			}
			if (p == null) {
				throw new ApiServer.Fail(-1, "No such new-home project: " + q.get("project_name", ""));
			}
			String name = q.need("client_name").trim(), phone = q.need("client_phone").trim();
			for (Object o : s.store.list("nh_filings")) {
				JSONObject f = (JSONObject) o;
				if (f.getString("project_id").equals(p.getString("id")) && f.getString("client_phone").equals(phone)
						&& f.getIntValue("status") >= 0) {
					throw new ApiServer.Fail(-1, "This client is already filed to " + p.getString("name") + ".");
				}
			}
			JSONObject f = new JSONObject(true);
			f.put("id", String.valueOf(s.store.nextId("nh_filings")));
			f.put("user_id", u.getString("user_id"));
			f.put("project_id", p.getString("id"));
			f.put("client_name", name);
			f.put("client_phone", phone);
			f.put("remarks", q.get("client_remarks", ""));
			f.put("agent_name", q.get("agent_name", ""));
			f.put("company_name", q.get("company_name", ""));
			f.put("status", 0);
			f.put("note", "");
			f.put("update_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			s.store.list("nh_filings").add(f);
			return null;
		});
		s.route("house/nhFollowList", q -> {
			JSONObject u = q.user();
			String key = q.need("keycode");
			int min;
			try {
				min = Integer.parseInt(key.startsWith("ge:") ? key.substring(3) : "");
			} catch (NumberFormatException e) {
				throw new ApiServer.Fail(-1, "Unknown keycode: " + key);
			}
			List<JSONObject> mine = new ArrayList<>();
			for (Object o : s.store.list("nh_filings")) {
				JSONObject f = (JSONObject) o;
				if (f.getString("user_id").equals(u.getString("user_id")) && f.getIntValue("status") >= min) {
					mine.add(f);
				}
			}
			mine.sort(Comparator.comparing((JSONObject f) -> f.getString("update_date"))
					.thenComparingInt(f -> f.getIntValue("id")).reversed());
			int n = q.getInt("page_size", 20), from = (q.getInt("page", 1) - 1) * n;
			JSONArray rows = new JSONArray();
			for (int i = Math.max(from, 0); i < Math.min(mine.size(), from + n); i++) {
				JSONObject f = mine.get(i), r = new JSONObject(true);
				r.put("id", f.getString("id"));
				r.put("client_name", f.getString("client_name"));
				r.put("client_phone", f.getString("client_phone"));
				r.put("project_name", s.store.find("nh_projects", "id", f.getString("project_id")).getString("name"));
				r.put("update_date", f.getString("update_date"));
				r.put("status", f.getString("status"));
				r.put("status_title", TITLES[f.getIntValue("status") + 1]);
				r.put("status_note", f.getString("note"));
				rows.add(r);
			}
			JSONObject d = new JSONObject();
			d.put("follows", rows);
			return d;
		});
	}
}
