package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Photo and video uploads. A photo: upload/imageuri hands out an upload address (a ticket), the
 * app posts the file there and gets the stored file's URL back, and upload/finish adds it to the
 * house's pictures. A video: customer/getSignature signs each chunk of the upload, the video host
 * (reached here through the proxy, path v2/index.php, answering its own raw JSON: code, flag,
 * offset, fileId) keeps the chunks in order and checks the file's SHA-1, and
 * customer/mapRoomAudioUri adds the finished video to the house. Files are kept in the server's
 * files dir and served under files/.
 */
public final class UploadRoutes {
	private static final String SECRET_ID = "dalmevio-vod";
	private static final byte[] SECRET = System.getProperty("api.vod.secret", "vod-stand-in-secret").getBytes(StandardCharsets.UTF_8);
	private static final String[] SIGNED = {"Action", "fileSha", "fileType", "fileSize", "dataSize", "offset", "Region", "Timestamp",
			"Nonce", "SecretId", "fileName", "name", "classId"};

	private UploadRoutes() {
	}

	public static void register(ApiServer s) {
		s.route("upload/imageuri", q -> {
			JSONObject t = new JSONObject(true).fluentPut("ticket", UUID.randomUUID().toString())
					.fluentPut("user_id", q.user().getString("user_id")).fluentPut("type", q.get("type", ""));
			s.store.list("upload_tickets").add(t);
			return new JSONObject().fluentPut("url", Store.HOST + "upload/file?ticket=" + t.getString("ticket"));
		});
		s.route("upload/file", q -> {
			JSONObject t = s.store.need("upload_tickets", "ticket", q.get("ticket"), "upload address");
			File f = q.files.get("file");
			if (f == null || f.length() == 0) {
				throw new ApiServer.Fail(-1, "No file was sent.");
			}
			s.store.list("upload_tickets").remove(t);
			return new JSONObject().fluentPut("url", q.fileUrl(f));
		});
		s.route("upload/finish", q -> {
			q.user();
			JSONObject h = s.store.need("houses", "id", q.need("house_id"), "house");
			String urls = q.get("url", q.get("urls", ""));
			for (String url : urls.split(";")) {
				if (!url.isEmpty()) {
					stored(s, url);
					h.getJSONArray("pictures").add(new JSONObject(true).fluentPut("position", q.get("position", ""))
							.fluentPut("comment", q.get("comment", "")).fluentPut("image", url).fluentPut("original", url));
				}
			}
			return null;
		});
		s.route("customer/getSignature", q -> {
			q.user();
			JSONObject sig = new JSONObject(true);
			sig.put("Action", "MultipartUploadVodFile");
			sig.put("Region", "gz");
			sig.put("SecretId", SECRET_ID);
			sig.put("RequestClient", "beaver");
			sig.put("classId", "0");
			for (String k : new String[] {"name", "fileSha", "fileSize", "dataSize", "fileType", "fileName", "offset", "Timestamp", "Nonce"}) {
				sig.put(k, q.need(k));
			}
			sig.put("isScreenshot", 1);
			sig.put("isTranscode", 0);
			sig.put("isWatermark", 0);
			sig.put("signature", sign(sig));
			return sig;
		});
		s.route("v2/index.php", q -> {
			JSONObject p = new JSONObject(true);
			p.putAll(q.params);
			if (!sign(p).equals(q.get("Signature"))) {
				throw new ApiServer.Fail(-1, "signature does not match");
			}
			File chunk = q.files.get("file");
			String sha = q.need("fileSha");
			File whole = new File(s.files, "video-" + sha + "." + q.need("fileType").replaceAll("\\W", ""));
			long offset = Long.parseLong(q.need("offset")), size = Long.parseLong(q.need("fileSize"));
			try {
				if (offset == 0) {
					whole.delete();
				} else if (offset != whole.length()) {
					throw new ApiServer.Fail(-3002, "offset " + offset + " does not continue the stored part");
				}
				try (FileOutputStream out = new FileOutputStream(whole, true)) {
					out.write(Files.readAllBytes(chunk.toPath()));
				}
				chunk.delete();
				ApiServer.Reply r = new ApiServer.Reply(null).with("offset", String.valueOf(whole.length()));
				if (whole.length() < size) {
					return r.with("flag", 0);
				}
				if (whole.length() > size || !sha.equalsIgnoreCase(sha1(whole))) {
					whole.delete();
					throw new ApiServer.Fail(-1, "the file does not match its SHA-1");
				}
				String id = String.valueOf(s.store.nextId("videos"));
				s.store.list("videos").add(new JSONObject(true).fluentPut("id", id).fluentPut("file", whole.getName()));
				return r.with("flag", 1).with("fileId", id);
			} catch (IOException e) {
				throw new ApiServer.Fail(-1, String.valueOf(e));
			}
		});
		s.route("customer/mapRoomAudioUri", q -> {
			q.user();
			JSONObject v = s.store.need("videos", "id", q.need("file_id"), "video");
			JSONObject h = s.store.need("houses", "id", q.need("house_id"), "house");
			String url = Store.HOST + "files/" + v.getString("file");
			JSONArray pictures = h.getJSONArray("pictures");
			pictures.add(new JSONObject(true).fluentPut("position", "Video").fluentPut("image", url).fluentPut("original", url));
			return null;
		});
	}

	/** The file of a URL this server gave out. */
	private static File stored(ApiServer s, String url) throws ApiServer.Fail {
		File f = new File(s.files, url.substring(url.lastIndexOf('/') + 1));
		if (!url.startsWith(Store.HOST + "files/") || !f.isFile()) {
			throw new ApiServer.Fail(-1, "No such uploaded file: " + url);
		}
		return f;
	}

	/** HMAC-SHA1 over the signed fields in a fixed order, Base64. */
	private static String sign(JSONObject p) {
		StringBuilder b = new StringBuilder();
		for (String k : SIGNED) {
			b.append(k).append('=').append(p.getString(k)).append('&');
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(b.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sha1(File f) throws IOException {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath()))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
