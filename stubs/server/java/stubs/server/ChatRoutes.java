package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * The chat area's paths, and the pushes the server replacements send through the chat server
 * replacement (stubs/xmpp, started by the tests' ChatServer) as the push account: push() for the
 * notices the app shows (types 95 gather, 96 publish failed, 97 general, 99 appointment; 0 a text
 * from the administrator) and contactsChanged() for the "synccontact" update every user's app
 * answers by fetching data/prefetch again. Outside users (seed list portal_users) live on the
 * portal's chat domain; client/chowDetail tells the app who they are. upload/audiouri gives a
 * chat's voice file its upload address.
 */
public final class ChatRoutes {
	public static final String DOMAIN = "im.dalmevio.com";
	public static final String PORTAL_DOMAIN = "im.home-portal.example";
	public static final String PUSH_ACCOUNT = "beaver";
	private static XMPPTCPConnection pusher;

	private ChatRoutes() {
	}

	public static void register(ApiServer s) {
		s.route("client/chowDetail", q -> {
			q.user();
			String jid = q.need("jid");
			String host = jid.contains("@") ? jid.substring(jid.indexOf('@') + 1).replaceAll("/.*", "") : "";
			JSONObject u = PORTAL_DOMAIN.equals(host)
					? s.store.find("portal_users", "uid", jid.substring(0, jid.indexOf('@'))) : null;
			if (u == null) {
				throw new ApiServer.Fail(-1, "no such user: " + jid);
			}
			return Collections.singletonMap("detail", u);
		});
		// a chat's voice file: an upload address (UploadRoutes' upload/file keeps it under files/)
		s.route("upload/audiouri", q -> {
			JSONObject t = new JSONObject(true).fluentPut("ticket", UUID.randomUUID().toString())
					.fluentPut("user_id", q.user().getString("user_id")).fluentPut("type", q.get("type", ""));
			s.store.list("upload_tickets").add(t);
			return new JSONObject().fluentPut("url", Store.HOST + "upload/file?ticket=" + t.getString("ticket"));
		});
	}

	/** The push account's password, made up once per JVM. */
	public static String pushPassword() {
		if (System.getProperty("beaver.im.push") == null) {
			System.setProperty("beaver.im.push", UUID.randomUUID().toString());
		}
		return System.getProperty("beaver.im.push");
	}

	/** A notice of the given message type with this text to one user (offline storage applies). */
	public static void push(String userId, int type, String text) {
		JSONObject content = new JSONObject();
		content.put("text", text);
		JSONObject body = new JSONObject(true);
		body.put("type", type);
		body.put("content", content);
		Message m = new Message(userId.toLowerCase() + "@" + DOMAIN, Message.Type.chat);
		m.setBody(body.toJSONString());
		send(m);
	}

	/** The company's contacts changed: every user's app is told to sync them. */
	public static void contactsChanged() {
		Message m = new Message(DOMAIN, Message.Type.chat);
		m.addExtension(new PacketExtension() {
			public String getElementName() {
				return "update";
			}

			public String getNamespace() {
				return "urn:dalmevio:im:update";
			}

			public CharSequence toXML() {
				return "<update xmlns='urn:dalmevio:im:update'><command>synccontact</command></update>";
			}
		});
		send(m);
	}

	private static synchronized void send(Message m) {
		try {
			if (pusher == null || !pusher.isAuthenticated()) {
				ConnectionConfiguration c = new ConnectionConfiguration(System.getProperty("beaver.im.host", DOMAIN),
						Integer.getInteger("beaver.im.port", 5222), DOMAIN);
				c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				c.setSendPresence(false);
				pusher = new XMPPTCPConnection(c);
				pusher.connect();
				pusher.login(PUSH_ACCOUNT, pushPassword(), "api");
			}
			pusher.sendPacket(m);
		} catch (Exception e) {
			throw new IllegalStateException("push through the chat server failed", e);
		}
	}
}
