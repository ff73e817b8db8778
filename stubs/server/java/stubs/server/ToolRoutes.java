package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tools paths of the API server replacement: logging in on the web by scanning the web page's QR
 * code (code/action on the "web_logins" of the seed: step 1 scanned, 2 confirmed with the
 * account's credentials, 3 cancelled; each web session keeps its state), and the app package that
 * account/checkUpdate's "app_release" points at, served under files/.
 */
public final class ToolRoutes {
	private ToolRoutes() {
	}

	public static void register(ApiServer s) {
		s.route("code/action", q -> {
			JSONObject u = q.user();
			JSONObject web = s.store.find("web_logins", "code", q.get("code"));
			if (web == null) {
				throw new ApiServer.Fail(-1, "This QR code is not valid. Refresh the web page.");
			}
			String state = web.getString("state");
			boolean mine = u.getString("user_id").equals(web.getString("user_id"));
			switch (q.getInt("step", 0)) {
			case 1:
				if (!"waiting".equals(state) && !("scanned".equals(state) && mine)) {
					throw new ApiServer.Fail(-1, "This QR code has been used. Refresh the web page.");
				}
				web.put("state", "scanned");
				web.put("user_id", u.getString("user_id"));
				return null;
			case 2:
				if (!"scanned".equals(state) || !mine) {
					throw new ApiServer.Fail(-1, "Scan the QR code again.");
				}
				if (!u.getString("number").equals(q.get("account")) || !u.getString("password").equals(q.get("password"))) {
					throw new ApiServer.Fail(-1, "Wrong user number or password.");
				}
				web.put("state", "logged_in");
				return null;
			case 3:
				if (!"scanned".equals(state) || !mine) {
					throw new ApiServer.Fail(-1, "Scan the QR code again.");
				}
				web.put("state", "cancelled");
				return null;
			default:
				throw new ApiServer.Fail(-1, "Unknown step.");
			}
		});
		JSONObject release = s.store.root.getJSONObject("app_release");
		if (release != null) {
			String url = release.getString("url");
			writePackage(new File(s.files, url.substring(url.lastIndexOf('/') + 1)), release.getString("version"));
		}
	}

	/** A stand-in for the release's package (the real one can't be had): a zip naming its version. */
	private static void writePackage(File f, String version) {
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(version.getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
