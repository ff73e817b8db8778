package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dalmevio.beaver.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.ChatRoutes;

/** What arrives from outside users and from the server while the app runs. */
public class ReceiveTest extends ChatAppTest {

	/**
	 * An outside user's message comes in under the name the API server gives him (one it doesn't
	 * know is dropped); the reply goes to his server, and his portal's page opens from the chat.
	 */
	@Test
	public void outsideUserAndHisPortal() throws Exception {
		server.store.list("portal_users").removeIf(u -> "c5002".equals(((com.alibaba.fastjson.JSONObject) u).getString("uid")));
		signIn("1001");
		try (Peer eli = new Peer("c5002", ChatRoutes.PORTAL_DOMAIN);
				Peer dana = new Peer("c5001", ChatRoutes.PORTAL_DOMAIN)) {
			host.tap("Messages");
			eli.say(uid("1001"), "cheap flats here");
			dana.say(uid("1001"), "Is the flat still free?");
			await("Dana Xu");
			assertFalse(host.shows("cheap flats here"));
			host.tap("Dana Xu");
			await("Is the flat still free?");
			host.type("chat_input", "Yes, it is").tap("chat_send");
			assertEquals("Yes, it is", dana.next().getJSONObject("content").getString("text"));
			host.tap("from_app");
			assertTrue(host.top() instanceof WebViewActivity);
			host.page("http://www.home-portal.example", "Home portal");
			assertEquals("Home portal", ((WebViewActivity) host.top()).getSupportActionBar().getTitle());
		}
	}

	/**
	 * The server's notices (a general one, an appointment) become notifications, not chats; a
	 * colleague's contact request is listed.
	 */
	@Test
	public void noticesAndRequests() throws Exception {
		signIn("1001");
		host.tap("Messages");
		awaitConnected(true);
		try (Peer bo = new Peer(uid("1002"))) {
			bo.subscribe(uid("1001"));
			host.settle(2000).tap("Houses").tap("Messages");
			await(uid("1002"));
		}
		ChatRoutes.push(uid("1001"), 97, "Your listing is online");
		ChatRoutes.push(uid("1001"), 99, "Viewing with Mr Zhao at 3 pm");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 50 && texts.size() < 2; i++) {
			host.settle(200);
			texts.clear();
			for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
				texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		}
		assertTrue(texts.toString(), texts.contains("Your listing is online") && texts.contains("Viewing with Mr Zhao at 3 pm"));
		assertFalse(host.shows("Your listing is online"));
	}
}
