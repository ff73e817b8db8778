/*
 * Registers the account and data paths on the server; each handler reads the request, reads or
 * changes lists of the shared Store, and returns data for the reply envelope or throws
 * ApiServer.Fail. Log-in either adds a token or, for sms_login users, first drops that user's
 * earlier tickets and then stores a ticket in sms_codes with a four-digit code and an expiry.
 * Verifycode consumes that ticket and resendcode extends its expiry. Prefetch and contacts make
 * their version strings from hash codes of their JSON, so when the app sends back an unchanged
 * version it gets an empty reply.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Account paths of the API server replacement: log-in (with the SMS code step for accounts marked
 * sms_login; the code it would text is printed to the log), password change, update check and the
 * settings prefetch built from the "prefetch" object, the companies and the users of the seed.
 */
public final class AccountRoutes {
	/** How long an SMS code is good for, in seconds (setting: api.sms.seconds). */
	static final long SMS_SECONDS = Long.getLong("api.sms.seconds", 600L);
	/** Seeded, so a run of the start command texts the same codes each time. */
	private static final Random CODES = new Random(Long.getLong("api.sms.seed", 42L));

	private AccountRoutes() {
	}

	public static void register(ApiServer s) {
		s.route("account/login", q -> login(s.store, q));
		s.route("account/verifycode", q -> {
			JSONObject t = ticket(s.store, q.need("ticket"));
			if (t == null) {
				throw new ApiServer.Fail(-1, "The code has expired. Please log in again.");
			}
			if (!t.getString("code").equals(q.get("code"))) {
				throw new ApiServer.Fail(-1, "Wrong code.");
			}
			s.store.list("sms_codes").remove(t);
			JSONObject token = s.store.newToken(s.store.find("users", "user_id", t.getString("user_id")));
			return one("token", token);
		});
		s.route("account/resendcode", q -> {
			JSONObject t = ticket(s.store, q.need("ticket"));
			if (t == null) {
				throw new ApiServer.Fail(-143, "{\"code\":-143,\"desc\":\"The code has expired. Please log in again.\"}");
			}
			t.put("expire", now() + SMS_SECONDS);
			text(t, "voice".equals(q.get("type")));
			return new JSONObject();
		});
		s.route("account/changePassword", q -> {
			JSONObject u = q.user();
			if (!u.getString("password").equals(q.get("old_password"))) {
				throw new ApiServer.Fail(-1, "The old password is wrong.");
			}
			u.put("password", q.need("new_password"));
			return null;
		});
		s.route("account/checkUpdate", q -> {
			JSONObject release = s.store.root.getJSONObject("app_release");
			return release != null && newer(release.getString("version"), q.get("b_v", "0"))
					? one("update", release) : new JSONObject();
		});
		s.route("data/prefetch", q -> {
			JSONObject d = prefetch(s.store, q.user());
			return d.getString("prefetch_ver").equals(q.get("prefetch_ver")) ? new JSONObject() : d;
		});
		s.route("data/contacts", q -> {
			JSONArray c = contacts(s.store, q.user());
			String ver = version(c.toJSONString());
			JSONObject d = new JSONObject(true);
			d.put("contacts", ver.equals(q.get("cont_ver")) ? new JSONArray() : c);
			d.put("contacts_version", ver);
			return d;
		});
	}

	private static Object login(Store store, ApiServer.Req q) throws ApiServer.Fail {
		String company = q.need("company_code");
		JSONObject c = store.find("companies", "company_code", company);
		JSONObject u = null;
		for (Object o : store.list("users")) {
			JSONObject j = (JSONObject) o;
			if (company.equals(j.getString("company_code")) && j.getString("number").equals(q.get("account"))) {
				u = j;
			}
		}
		final String id = u == null ? null : u.getString("user_id");
		if (c == null || u == null || !u.getString("password").equals(q.get("password"))) {
			throw new ApiServer.Fail(-1, "Wrong company code, user number or password.");
		}
		JSONObject r = new JSONObject(true);
		for (String k : new String[] {"user_id", "user_name", "user_gender", "dept_name", "phone", "anonymous_call_number"}) {
			r.put(k, u.get(k));
		}
		r.put("company_name", c.getString("company_name"));
		if (u.getBooleanValue("sms_login")) {
			store.list("sms_codes").removeIf(o -> id.equals(((JSONObject) o).getString("user_id")));
			JSONObject t = new JSONObject(true);
			t.put("ticket", UUID.randomUUID().toString().replace("-", ""));
			t.put("user_id", u.getString("user_id"));
			t.put("phone", u.getString("phone"));
			t.put("code", String.format("%04d", CODES.nextInt(10000)));
			t.put("expire", now() + SMS_SECONDS);
			store.list("sms_codes").add(t);
			text(t, false);
			r.put("ticket", t.getString("ticket"));
			r.put("code", t.getString("code"));
			r.put("token", "");
		} else {
			r.putAll(store.newToken(u));
		}
		return one("login", r);
	}

	/** The company's settings as the app stores them; prefetch_ver changes whenever they do. */
	static JSONObject prefetch(Store store, JSONObject user) {
		JSONObject d = new JSONObject(true);
		d.putAll(store.root.getJSONObject("prefetch"));
		JSONArray contacts = contacts(store, user);
		d.put("contacts", contacts);
		d.put("contacts_version", version(contacts.toJSONString()));
		JSONObject c = store.find("companies", "company_code", user.getString("company_code"));
		JSONObject info = new JSONObject(true);
		info.put("city_name", c.getString("city_name"));
		info.put("company_id", c.getString("company_id"));
		info.put("version", c.getString("version"));
		d.put("company_info", info);
		d.put("prefetch_ver", version(user.getString("user_id") + d.toJSONString()));
		return d;
	}

	/** Everyone of the user's company (the user too: the app takes its own nickname from them). */
	static JSONArray contacts(Store store, JSONObject user) {
		JSONArray a = new JSONArray();
		for (Object o : store.list("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString("company_code").equals(user.getString("company_code"))) {
				JSONObject c = new JSONObject(true);
				c.put("user_id", u.getString("user_id"));
				c.put("user_name", u.getString("user_name"));
				c.put("dept_name", u.getString("dept_name"));
				c.put("user_tel", u.getString("phone"));
				c.put("dept_tel", u.getString("dept_tel"));
				c.put("user_gender", u.getString("user_gender"));
				a.add(c);
			}
		}
		return a;
	}

	private static JSONObject ticket(Store store, String ticket) {
		JSONObject t = store.find("sms_codes", "ticket", ticket);
		return t == null || t.getLongValue("expire") <= now() ? null : t;
	}

	private static void text(JSONObject t, boolean voice) {
		ApiServer.log((voice ? "voice call to " : "SMS to ") + t.getString("phone") + ": your log-in code is " + t.getString("code"));
	}

	static boolean newer(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static String version(String s) {
		return Integer.toHexString(s.hashCode());
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
