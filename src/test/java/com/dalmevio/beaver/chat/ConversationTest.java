package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The conversation list of the message tab, filled by what arrives while the app runs. */
public class ConversationTest extends ChatAppTest {

	/** Unread counts per conversation until it is opened; a long press deletes one. */
	@Test
	public void unreadCountsAndDelete() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002")); Peer cai = new Peer(uid("1003"))) {
			host.tap("Messages");
			bo.say(uid("1001"), "first");
			bo.say(uid("1001"), "second");
			cai.say(uid("1001"), "hello there");
			await("second");
			await("hello there");
			assertEquals("2", badge("Bo Chen"));
			assertEquals("1", badge("Cai Wu"));
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// the chat service notifies on its own thread
			until("the message notification", () -> Shadows.shadowOf(nm).getNotification(2222) != null);
			host.tap("Bo Chen");
			await("first");
			host.back();
			assertEquals("", badge("Bo Chen"));
			host.settle(1000); // a list that is fetched again drops the selection
			AdapterView<?> list = (AdapterView<?>) host.find("conversation_lv_list");
			View row = row("Cai Wu");
			int pos = list.getPositionForView(row);
			list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
			host.settle(500).tap("menu_delete");
			// the list is fetched again while the conversation is removed, so it is checked once
			// the tab has fetched it again
			host.tap("Houses").tap("Messages");
			await("Bo Chen");
			assertFalse(host.shows("Cai Wu"));
		}
	}
}
