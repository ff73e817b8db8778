package com.dalmevio.beaver.host;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import stubs.server.ApiServer;
import stubs.server.ChatRoutes;

/**
 * Starts the chat server replacement once per JVM: Debian's prosody as a child process with
 * stubs/xmpp/prosody.cfg.lua, listening on 127.0.0.1 at the port of the setting beaver.im.port (a
 * free one when unset), its data in a temp dir holding the accounts of the API server's users
 * (lower-cased user id, password "pass_" + id, as the app logs in), of the outside portal's users and
 * of the push account (ChatRoutes). The app is pointed at it through beaver.im.host / beaver.im.port.
 * The child ends with this JVM: closing its stdin stops it.
 */
public final class ChatServer {
	private static File data;

	private ChatServer() {
	}

	public static synchronized void start(ApiServer api) {
		if (System.getProperty("beaver.im.running") != null) {
			return;
		}
		int port = Integer.getInteger("beaver.im.port", 0);
		try (ServerSocket free = new ServerSocket()) {
			free.bind(new InetSocketAddress("127.0.0.1", port));
			port = free.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException("chat server replacement: port " + port + " is taken", e);
		}
		try {
			data = Files.createTempDirectory("chat-server").toFile();
			for (Object u : api.store.list("users")) {
				String id = ((JSONObject) u).getString("user_id").toLowerCase();
				account(data, ChatRoutes.DOMAIN, id, "pass_" + id);
			}
			for (Object u : api.store.list("portal_users")) {
				String id = ((JSONObject) u).getString("uid").toLowerCase();
				account(data, ChatRoutes.PORTAL_DOMAIN, id, "pass_" + id);
			}
			account(data, ChatRoutes.DOMAIN, ChatRoutes.PUSH_ACCOUNT, ChatRoutes.pushPassword());
			File xmpp = new File("stubs/xmpp").getAbsoluteFile();
			ProcessBuilder pb = new ProcessBuilder("sh", "-c", "prosody -F --config \"$0\" & read x; kill $!; wait",
					new File(xmpp, "prosody.cfg.lua").getPath());
			pb.environment().put("BEAVER_IM_PORT", String.valueOf(port));
			pb.environment().put("BEAVER_IM_DATA", data.getPath());
			pb.environment().put("BEAVER_IM_PLUGINS", xmpp.getPath());
			File log = new File(data, "prosody.log");
			pb.redirectErrorStream(true).redirectOutput(log);
			Process p = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					p.getOutputStream().close();
					p.waitFor(5, TimeUnit.SECONDS);
				} catch (IOException | InterruptedException e) {
					// ending anyway
				}
				p.destroy();
				try (Stream<Path> files = Files.walk(data.toPath())) {
					files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				} catch (IOException e) {
					// a temp dir left behind
				}
			}));
			for (int i = 0; !listening(port); i++) {
				if (i == 100 || !p.isAlive()) {
					throw new IllegalStateException("chat server replacement did not start: "
							+ new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
				}
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("chat server replacement can't start", e);
		}
		System.setProperty("beaver.im.running", "true");
		System.setProperty("beaver.im.host", "127.0.0.1");
		System.setProperty("beaver.im.port", String.valueOf(port));
		System.out.println("[chat] chat server replacement listening on 127.0.0.1:" + port);
	}

	/**
	 * Back to the start, as the API server's data is before each test: the messages kept for
	 * offline users and the contact lists go (prosody reads both from disk at each log-in).
	 */
	public static void reset() {
		File[] hosts = data == null ? null : data.listFiles(File::isDirectory);
		for (File host : hosts == null ? new File[0] : hosts) {
			for (String kept : new String[] { "offline", "roster" }) {
				File[] files = new File(host, kept).listFiles();
				for (File f : files == null ? new File[0] : files) {
					f.delete();
				}
			}
		}
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** An account as prosody's internal_plain storage keeps it (names %-encoded as it does). */
	private static void account(File data, String host, String user, String password) throws IOException {
		File dir = new File(data, encode(host) + "/accounts");
		dir.mkdirs();
		Files.write(new File(dir, encode(user) + ".dat").toPath(),
				("return { [\"password\"] = \"" + password + "\" };\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String encode(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append(Character.isLetterOrDigit(c) && c < 128 ? String.valueOf(c) : String.format("%%%02x", (int) c));
		}
		return b.toString();
	}
}
