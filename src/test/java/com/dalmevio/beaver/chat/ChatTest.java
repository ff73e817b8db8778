package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** One-to-one chat between two seeded users (the other one a plain XMPP client). */
public class ChatTest extends ChatAppTest {

	/** A colleague's text with an emoticon comes in, the answer with one goes out, both stay. */
	@Test
	public void textAndEmoticonsBothWays() throws Exception {
		signIn("1001");
		try (Peer cai = new Peer(uid("1003"))) {
			cai.say(uid("1001"), "Hello [微笑]");
			host.tap("Messages");
			await("Cai Wu");
			host.tap("Cai Wu");
			await("Hello 🙂");
			host.tap("chat_send");
			assertEquals("Type a message first", host.toast());
			host.type("chat_input", "Hi").tap("chat_face").item("chat_faces", 1).tap("chat_send");
			JSONObject got = cai.next();
			assertEquals(0, got.getIntValue("type"));
			String text = got.getJSONObject("content").getString("text");
			assertTrue(text, text.contains("[大笑]") && text.contains("Hi"));
			host.back().tap("Cai Wu");
			await("Hello 🙂");
			assertTrue(host.shows(text.replace("[大笑]", "😄")));
		}
	}

	/** A text typed while the network is down is kept as failed and goes out when resent. */
	@Test
	public void failedTextIsResent() throws Exception {
		signIn("1001");
		try (Peer cai = new Peer(uid("1003"))) {
			cai.say(uid("1001"), "ping");
			host.tap("Messages");
			await("Cai Wu");
			host.tap("Cai Wu");
			NetworkInfo up = network(null);
			awaitConnected(false);
			host.type("chat_input", "are you there").tap("chat_send");
			assertEquals(View.VISIBLE, lastRow().findViewById(R.id.failure).getVisibility());
			network(up);
			awaitConnected(true);
			lastRow().findViewById(R.id.failure).performClick();
			host.tap("resend");
			assertEquals("are you there", cai.next().getJSONObject("content").getString("text"));
			host.settle(500);
			assertEquals(View.GONE, lastRow().findViewById(R.id.failure).getVisibility());
		}
	}

	/** The device's network goes to this state (null: none); returns the one before. */
	private NetworkInfo network(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle(500);
		return before;
	}

	private View lastRow() {
		ListView list = (ListView) host.find("chat_list");
		return list.getChildAt(list.getChildCount() - 1);
	}
}
