package com.dalmevio.im.xmpp;

import com.dalmevio.im.service.KFXmppManager;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The chat connection as seen by the screens and controls.
 */
public class XmppBuddies {
	private static volatile XMPPConnection sConnection;

	/** Follows the connections KFXmppManager opens. */
	public static void registerListener(KFXmppManager xmppMgr) {
		xmppMgr.registerConnectionChangeListener(new XmppConnectionChangeListener() {
			public void newConnection(XMPPConnection connection) {
				sConnection = connection;
			}
		});
	}

	/** True while the chat connection is open and logged in. */
	public static boolean isConnected() {
		XMPPConnection connection = sConnection;
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}
}
