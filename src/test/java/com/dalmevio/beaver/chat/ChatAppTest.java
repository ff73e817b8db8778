package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.host.AppTest;
import com.dalmevio.im.xmpp.XmppBuddies;

import org.jivesoftware.smack.packet.GroupMessage;

/**
 * The chat tests' base: waiting for what the chat delivers.
 */
abstract class ChatAppTest extends AppTest {

	/** The user id of a seeded user's number. */
	protected String uid(String number) {
		return server.store.find("users", "number", number).getString("user_id");
	}

	/** Lets the app run until the screen shows the text (at most 10 s). */
	protected void await(String text) {
		for (int i = 0; i < 50 && !host.shows(text); i++) {
			host.settle(200);
		}
		assertTrue("not shown: " + text + " on " + host.describe(), host.shows(text));
	}

	/** Lets the app run until the peer gets a message body (at most 10 s); the body as JSON. */
	protected JSONObject receivedBy(Peer peer) throws InterruptedException {
		JSONObject m = null;
		for (int i = 0; i < 50 && (m = peer.next(0)) == null; i++) {
			host.settle(200);
		}
		assertNotNull("nothing received", m);
		return m;
	}

	/** Lets the app run until the peer gets a group stanza (at most 10 s). */
	protected GroupMessage groupReceivedBy(Peer peer) throws InterruptedException {
		GroupMessage m = null;
		for (int i = 0; i < 50 && (m = peer.nextGroup(0)) == null; i++) {
			host.settle(200);
		}
		assertNotNull("nothing received", m);
		return m;
	}

	protected void awaitConnected(boolean connected) {
		for (int i = 0; i < 50 && XmppBuddies.isConnected() != connected; i++) {
			host.settle(200);
		}
		assertTrue("chat connection not " + connected, XmppBuddies.isConnected() == connected);
	}

	/** A conversation's row in the message tab's list. */
	protected View row(String nickname) {
		AdapterView<?> list = (AdapterView<?>) host.find("conversation_lv_list");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (nickname.equals(((TextView) row.findViewById(R.id.recent_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no conversation " + nickname);
	}

	/** A conversation's unread badge ("" when none). */
	protected String badge(String nickname) {
		TextView n = (TextView) row(nickname).findViewById(R.id.recent_new_num);
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "";
	}
}
