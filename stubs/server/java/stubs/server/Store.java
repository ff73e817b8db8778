package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The API server replacement's state: named lists of JSON records (accounts, houses, clients, ...),
 * seeded from the files in stubs/server/seed/ (or the folder the api.seed property names; each file
 * adds its own lists) and kept in memory while the server runs, plus the sign-in tokens it has
 * handed out.
 */
public final class Store {
	/** The host the app's URLs name; uploaded files are given back under it. */
	static final String HOST = "http://api.service.example/";
	/** How long a token lives, in seconds (setting: api.token.seconds). */
	static final long TOKEN_SECONDS = Long.getLong("api.token.seconds", 7 * 24 * 3600L);

	public final JSONObject root;
	private final Map<String, JSONObject> tokens = new HashMap<>();

	Store(JSONObject root) {
		this.root = root;
	}

	static Store seeded() throws IOException {
		File dir = new File(System.getProperty("api.seed", "stubs/server/seed"));
		JSONObject root = new JSONObject(true);
		File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
		java.util.Arrays.sort(seeds);
		for (File f : seeds) {
			root.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
		}
		return new Store(root);
	}

	void save() {
		// kept in memory only, as long as the server runs
	}

	public JSONArray list(String name) {
		JSONArray a = root.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			root.put(name, a);
		}
		return a;
	}

	public JSONObject find(String list, String key, Object value) {
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(j.getString(key))) {
				return j;
			}
		}
		return null;
	}

	public JSONObject need(String list, String key, Object value, String what) throws ApiServer.Fail {
		JSONObject j = find(list, key, value);
		if (j == null) {
			throw new ApiServer.Fail(-1, "no such " + what + ": " + value);
		}
		return j;
	}

	/** The next numeric id of a list, one more than the largest "id" in it. */
	public int nextId(String list) {
		int max = 0;
		for (Object o : list(list)) {
			max = Math.max(max, ((JSONObject) o).getIntValue("id"));
		}
		return max + 1;
	}

	/** Signs an account in: a new token, which ends any earlier one of that account. */
	public JSONObject newToken(JSONObject user) {
		for (JSONObject t : tokens.values()) {
			if (t.getString("user_id").equals(user.getString("user_id"))) {
				t.put("replaced", true);
			}
		}
		JSONObject t = new JSONObject();
		t.put("token", UUID.randomUUID().toString().replace("-", ""));
		t.put("user_id", user.getString("user_id"));
		t.put("tokenexpire", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
		tokens.put(t.getString("token"), t);
		return t;
	}

	/** Ends every token now (as time passing would), so the next call gets -411. */
	public void expireTokens() {
		for (JSONObject t : tokens.values()) {
			t.put("tokenexpire", 0);
		}
	}

	JSONObject userOfToken(String token) throws ApiServer.Fail {
		JSONObject t = token == null ? null : tokens.get(token);
		if (t == null) {
			throw new ApiServer.Fail(-403, "Please log in.", "");
		}
		if (t.getBooleanValue("replaced")) {
			throw new ApiServer.Fail(-999, "Your account was logged in on another device.", "");
		}
		if (t.getLongValue("tokenexpire") * 1000 <= System.currentTimeMillis()) {
			throw new ApiServer.Fail(-411, "Your session has expired. Please log in again.", "");
		}
		return find("users", "user_id", t.getString("user_id"));
	}
}
