package com.dalmevio.beaver.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.im.utils.KFTools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.GroupMessage;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import stubs.server.ChatRoutes;

/**
 * The other side of a chat: a plain XMPP client logged in to the chat server replacement as a
 * seeded user (an outside one when the id is of the portal), sending and receiving message bodies
 * in the app's JSON form.
 */
class Peer implements AutoCloseable {
	final String domain;
	private final XMPPTCPConnection connection;
	private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

	Peer(String userId, String domain) throws Exception {
		this.domain = domain;
		ConnectionConfiguration c = new ConnectionConfiguration(System.getProperty("beaver.im.host"),
				Integer.getInteger("beaver.im.port"), domain);
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		ProviderManager.addExtensionProvider(GroupMessage.ELEMENT, GroupMessage.NAMESPACE, new GroupMessage.Provider());
		connection = new XMPPTCPConnection(c);
		connection.connect();
		connection.addPacketListener((Packet p) -> received.add((Message) p), PacketTypeFilter.MESSAGE);
		connection.login(userId.toLowerCase(), "pass_" + userId.toLowerCase(), "peer");
	}

	Peer(String userId) throws Exception {
		this(userId, ChatRoutes.DOMAIN);
	}

	/** A text (type 0) to a user of the app's domain. */
	void say(String to, String text) throws Exception {
		Message m = new Message(to.toLowerCase() + "@" + ChatRoutes.DOMAIN, Message.Type.chat);
		m.setBody("{\"type\":0,\"content\":{\"text\":" + JSON.toJSONString(text) + "}}");
		connection.sendPacket(m);
	}

	/** A message body (JSON) into a group, through the group service. */
	void sayInGroup(String groupid, String body) throws Exception {
		GroupMessage m = new GroupMessage();
		m.setTo(KFTools.GROUP_ALLOCATOR + "." + ChatRoutes.DOMAIN);
		m.setGroupid(groupid);
		m.setBody(body);
		connection.sendPacket(m);
	}

	/** The next received group stanza (a message or command), or null after 10 s. */
	GroupMessage nextGroup() throws InterruptedException {
		return nextGroup(10000);
	}

	GroupMessage nextGroup(long millis) throws InterruptedException {
		Message m;
		while ((m = received.poll(millis, TimeUnit.MILLISECONDS)) != null) {
			if (m.getExtension(GroupMessage.ELEMENT, GroupMessage.NAMESPACE) != null) {
				return new GroupMessage(m);
			}
		}
		return null;
	}

	/** Asks a user of the app's domain to share presence (a contact request). */
	void subscribe(String to) throws Exception {
		Presence p = new Presence(Presence.Type.subscribe);
		p.setTo(to.toLowerCase() + "@" + ChatRoutes.DOMAIN);
		connection.sendPacket(p);
	}

	/** The next received message body as JSON, or null after 10 s. */
	JSONObject next() throws InterruptedException {
		return next(10000);
	}

	JSONObject next(long millis) throws InterruptedException {
		Message m = received.poll(millis, TimeUnit.MILLISECONDS);
		return m == null ? null : JSON.parseObject(m.getBody());
	}

	@Override
	public void close() {
		try {
			connection.disconnect();
		} catch (Exception e) {
			// gone already
		}
	}
}
