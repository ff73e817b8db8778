package com.dalmevio.im.xmpp;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Told by KFXmppManager each time it opens a new connection.
 */
public interface XmppConnectionChangeListener {

	void newConnection(XMPPConnection connection);
}
