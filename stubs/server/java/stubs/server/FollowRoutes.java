package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Follow-up and anonymous-call paths of the API server replacement. "follows" are the notes on a
 * house or client (cat, target_id), a recorded call with its WAV (made at start) under the
 * server's files. An anonymous call rings the agent's own number (the login phone, or the one
 * checked under account/numVerify) and puts it through to the owner's or client's; it spends one
 * of the company's "call_balance", lists a call entry and leaves a "follow_pending" that the
 * replies of these paths carry as "follow" until its note is written. Users with
 * "enable_anonymous_call" have the feature; codes to check a number are printed to the log.
 */
public final class FollowRoutes {
	private static final Random CODES = new Random(Long.getLong("api.sms.seed", 42L) + 1);

	private FollowRoutes() {
	}

	public static void register(ApiServer s) {
		recordings(s);
		s.route("house/follow", q -> list(s, q, "house"));
		s.route("client/follow", q -> list(s, q, "client"));
		s.route("follow/addHouse", q -> add(s.store, q, "house"));
		s.route("follow/addClient", q -> add(s.store, q, "client"));
		s.route("house/anonymousCall", q -> call(s.store, q, "house"));
		s.route("client/anonymousCall", q -> call(s.store, q, "client"));
		s.route("account/numberStatus", q -> {
			JSONObject u = q.user();
			JSONObject st = new JSONObject(true);
			st.put("anonymous_call_number", u.getString("anonymous_call_number"));
			st.put("enable_anonymous_call", u.getBooleanValue("enable_anonymous_call"));
			st.put("can_show_number", u.getBooleanValue("anonymous_verified"));
			return pending(s.store, u, one("status", st));
		});
		s.route("account/callNumber", q -> {
			JSONObject u = q.user();
			if (!q.params.containsKey("number")) {
				return one("number", u.getString("anonymous_call_number"));
			}
			String number = q.need("number").trim();
			u.put("anonymous_verified", known(u, number));
			u.put("anonymous_call_number", number);
			return null;
		});
		s.route("account/numVerify", q -> {
			JSONObject u = q.user();
			String number = q.need("number").trim();
			for (Object o : s.store.list("users")) {
				JSONObject other = (JSONObject) o;
				if (other != u && (number.equals(other.getString("phone")) || number.equals(other.getString("anonymous_call_number")))) {
					return one("type", "-114");
				}
			}
			String via = "";
			s.store.list("anonymous_codes").removeIf(o -> u.getString("user_id").equals(((JSONObject) o).getString("user_id")));
			if (!known(u, number)) {
				via = number.matches("(\\+86|0086)?1\\d{10}") && !"voice".equals(q.get("type")) ? "sms" : "voice";
				JSONObject c = new JSONObject(true);
				c.put("user_id", u.getString("user_id"));
				c.put("code", String.format("%04d", CODES.nextInt(10000)));
				s.store.list("anonymous_codes").add(c);
				// The code only goes to this server's log; no SMS or voice call reaches the
				// number, whereas the service this imitates delivers the code to the phone being
				// checked.
				ApiServer.log(("sms".equals(via) ? "SMS to " : "voice call to ") + number
						+ ": your anonymous-call code is " + c.getString("code"));
			}
			u.put("anonymous_verified", via.isEmpty());
			u.put("anonymous_call_number", number);
			return one("type", via);
		});
		s.route("account/verifyTel", q -> {
			JSONObject u = q.user();
			JSONObject c = s.store.find("anonymous_codes", "user_id", u.getString("user_id"));
			if (c == null) {
				throw new ApiServer.Fail(-1, "No code was sent. Ask for a new one.");
			}
			boolean ok = c.getString("code").equals(q.get("code"));
			if (ok) {
				s.store.list("anonymous_codes").remove(c);
				u.put("anonymous_verified", true);
			}
			return one("verified", ok);
		});
	}

	/** What a detail needs to offer anonymous calls: the user's feature and the company's balance. */
	static void anonymous(Store store, JSONObject user, JSONObject detail) {
		detail.put("enable_anonymous_call", user.getBooleanValue("enable_anonymous_call"));
		detail.put("company_has_balance", company(store, user).getIntValue("call_balance") > 0);
	}

	private static Object list(ApiServer s, ApiServer.Req q, String cat) throws ApiServer.Fail {
		JSONObject u = q.user();
		String id = target(s.store, cat, q.need("id")).getString("id");
		List<JSONObject> found = new ArrayList<>();
		for (Object o : s.store.list("follows")) {
			JSONObject f = (JSONObject) o;
			if (cat.equals(f.getString("cat")) && id.equals(f.getString("target_id"))) {
				found.add(f);
			}
		}
		found.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue("date")).thenComparingInt(f -> f.getIntValue("id")).reversed());
		JSONArray rows = new JSONArray();
		int page = Math.max(1, q.getInt("page", 1));
		for (JSONObject f : found.subList(Math.min(found.size(), (page - 1) * 20), Math.min(found.size(), page * 20))) {
			JSONObject w = s.store.find("users", "user_id", f.getString("user_id"));
			JSONObject r = new JSONObject(true);
			r.put("content", f.getString("content"));
			r.put("date", f.getLongValue("date"));
			r.put("department", w.getString("dept_name"));
			r.put("user", w.getString("user_name"));
			r.put("way", f.getString("way"));
			JSONObject rec = f.getJSONObject("record");
			r.put("is_tel_record", rec != null);
			if (rec != null && rec.containsKey("file")) {
				File file = new File(s.files, rec.getString("file"));
				JSONObject o = new JSONObject(true);
				o.put("byetype", 1);
				o.put("record_url", Store.HOST + "files/" + file.getName());
				o.put("file_format", "wav");
				o.put("file_size", String.valueOf(file.length()));
				o.put("last_time", rec.getString("seconds"));
				r.put("record", o);
			} else if (rec != null) {
				r.put("record", rec);
			}
			rows.add(r);
		}
		return pending(s.store, u, one("follow", rows));
	}

	/** A note; the user's call to that house or client waiting for one gets it. */
	private static Object add(Store store, ApiServer.Req q, String cat) throws ApiServer.Fail {
		JSONObject u = q.user();
		JSONObject t = target(store, cat, q.need("id"));
		if (q.get("content", "").trim().isEmpty()) {
			throw new ApiServer.Fail(-1, "Write the follow-up note.");
		}
		JSONObject f = null;
		for (Object o : store.list("follow_pending")) {
			JSONObject p = (JSONObject) o;
			JSONObject info = p.getJSONObject("follow");
			if (p.getString("user_id").equals(u.getString("user_id")) && cat.equals(info.getString("cat"))
					&& t.getString("id").equals(info.getString("id"))) {
				f = store.find("follows", "id", p.getString("follow_id"));
				store.list("follow_pending").remove(p);
				break;
			}
		}
		if (f == null) {
			f = entry(store, u, cat, t, q.get("type"));
		}
		f.put("way", q.need("follow_type"));
		f.put("content", q.get("content").trim());
		f.put("coordinate", q.get("coordinate", ""));
		return pending(store, u, null);
	}

	private static Object call(Store store, ApiServer.Req q, String cat) throws ApiServer.Fail {
		JSONObject u = q.user();
		JSONObject c = company(store, u);
		if (!u.getBooleanValue("enable_anonymous_call")) {
			throw new ApiServer.Fail(-1, "Anonymous calls are not on for your account.");
		}
		if (c.getIntValue("call_balance") <= 0) {
			throw new ApiServer.Fail(-1, "Your company has no anonymous call time left.");
		}
		String from = q.get("number", "");
		if (!known(u, from)) {
			throw new ApiServer.Fail(-1, "The number " + from + " is not checked for anonymous calls: check it in Settings.");
		}
		JSONObject t = target(store, cat, q.need("id"));
		JSONArray phones = "house".equals(cat) ? t.getJSONObject("owner").getJSONArray("phones") : t.getJSONArray("phones");
		JSONObject r = new JSONObject(true);
		String index = q.get("number_index", "");
		if (index.isEmpty() && phones.size() > 1) {
			JSONArray numbers = new JSONArray();
			for (int i = 0; i < phones.size(); i++) {
				String p = phones.getString(i);
				JSONObject n = new JSONObject(true);
				n.put("number_index", String.valueOf(i));
				n.put("desc", "Number " + (i + 1) + ": " + p.substring(0, 3) + "****" + p.substring(p.length() - 4));
				numbers.add(n);
			}
			r.put("has_called", false);
			r.put("numbers", numbers);
			return pending(store, u, one("result", r));
		}
		int i = index.isEmpty() ? 0 : Integer.parseInt(index);
		if (i < 0 || i >= phones.size()) {
			throw new ApiServer.Fail(-1, "No such number.");
		}
		c.put("call_balance", c.getIntValue("call_balance") - 1);
		// No call is placed here: the two numbers are only logged, whereas a real anonymous call
		// rings the agent's number and then connects it to the chosen owner's or client's number.
		ApiServer.log("anonymous call: ringing " + from + ", then putting it through to " + phones.getString(i));
		JSONObject f = entry(store, u, cat, t, q.get("type"));
		JSONObject rec = new JSONObject(true);
		rec.put("byetype", 0);
		rec.put("msg", "The recording comes once the call has ended.");
		f.put("record", rec);
		f.put("call", from + " > " + phones.getString(i));
		JSONObject info = new JSONObject(true);
		info.put("cat", cat);
		info.put("type", q.get("type", "sale"));
		info.put("id", t.getString("id"));
		info.put("fid", t.getString("contract_code"));
		if ("house".equals(cat)) {
			info.put("community", t.getString("community"));
			info.put("building_num", t.getString("address"));
			info.put("owner", t.getJSONObject("owner").getString("name"));
		} else {
			info.put("name", t.getString("name"));
		}
		JSONObject p = new JSONObject(true);
		p.put("user_id", u.getString("user_id"));
		p.put("follow_id", f.getString("id"));
		p.put("follow", info);
		store.list("follow_pending").add(p);
		r.put("has_called", true);
		return pending(store, u, one("result", r));
	}

	private static JSONObject entry(Store store, JSONObject u, String cat, JSONObject t, String type) {
		JSONObject f = new JSONObject(true);
		f.put("id", store.nextId("follows"));
		f.put("cat", cat);
		f.put("target_id", t.getString("id"));
		f.put("type", type);
		f.put("user_id", u.getString("user_id"));
		f.put("date", System.currentTimeMillis() / 1000);
		f.put("way", "");
		f.put("content", "");
		store.list("follows").add(f);
		return f;
	}

	/** The reply, with the user's call still waiting for its note beside it. */
	private static Object pending(Store store, JSONObject u, Object data) {
		JSONObject p = store.find("follow_pending", "user_id", u.getString("user_id"));
		return p == null ? data : new ApiServer.Reply(data).with("follow", p.getJSONObject("follow"));
	}

	/** The login phone (checked when signing in) or the number already checked for anonymous calls. */
	private static boolean known(JSONObject u, String number) {
		return number.equals(u.getString("phone"))
				|| number.equals(u.getString("anonymous_call_number")) && u.getBooleanValue("anonymous_verified");
	}

	private static JSONObject target(Store store, String cat, String id) throws ApiServer.Fail {
		return "house".equals(cat) ? store.need("houses", "id", id, "house") : store.need("clients", "id", id, "client");
	}

	private static JSONObject company(Store store, JSONObject u) {
		return store.find("companies", "company_code", u.getString("company_code"));
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	/** The seed's recorded calls: a tone of the call's length, 8 kHz 16-bit mono WAV. */
	private static void recordings(ApiServer s) {
		for (Object o : s.store.list("follows")) {
			JSONObject rec = ((JSONObject) o).getJSONObject("record");
			File f = rec == null || !rec.containsKey("file") ? null : new File(s.files, rec.getString("file"));
			if (f == null || f.exists()) {
				continue;
			}
			int samples = 8000 * rec.getIntValue("seconds");
			ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
			b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
					.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
					.put("data".getBytes()).putInt(samples * 2);
			for (int i = 0; i < samples; i++) {
				// The recording is a generated 440 Hz sine tone lasting the stated number of
				// seconds, not audio from an actual call as the imitated server would serve.
				b.putShort((short) (6000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
			}
			try {
				Files.write(f.toPath(), b.array());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
