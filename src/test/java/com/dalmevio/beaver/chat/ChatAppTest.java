package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.host.AppTest;
import com.dalmevio.im.service.KFMainService;
import com.dalmevio.im.xmpp.XmppBuddies;

import org.junit.After;

/**
 * The chat tests' base: waiting for what the chat delivers, and the chat service stopped after each
 * test (as the device ends the app), so that its connection doesn't outlive the test.
 */
abstract class ChatAppTest extends AppTest {

	@After
	public void stopChatService() {
		Service s = host.service(KFMainService.class.getName());
		if (s != null) {
			s.onDestroy();
		}
	}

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
