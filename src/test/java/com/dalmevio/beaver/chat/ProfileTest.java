/*
 * A colleague's profile is driven from the one-to-one chat, turning alerts off, clearing the
 * history and adding members, and each step is checked through the app's screens and
 * notifications.
 */
package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.dalmevio.im.ui.activity.EALLPickMemberActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A colleague's chat profile. */
public class ProfileTest extends ChatAppTest {

	/** Muted, he alerts no more; clearing the history empties the chat; "add" starts a group. */
	@Test
	public void muteClearAndStartGroup() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002"))) {
			bo.say(uid("1001"), "are you free");
			host.tap("Messages");
			await("Bo Chen");
			host.tap("Bo Chen");
			await("are you free");
			// Alerts for Bo go off; the two backs return from the profile and the chat to the
			// message list.
			host.menu("chat_menu_profile").check("profile_alert_switch", false);
			host.back().back();
			bo.say(uid("1001"), "quiet please");
			await("quiet please");
			host.settle(1000); // the chat service would notify on its own thread
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// For Bo's second text, no notification is left under id 2222.
			assertNull(Shadows.shadowOf(nm).getNotification(2222));
			host.tap("Bo Chen");
			await("quiet please");
			host.menu("chat_menu_profile").tap("appkefu_clearmessage_layout").tap("confirm_rl");
			host.back();
			// After clearing, neither the first nor the second text is left.
			assertFalse(host.shows("are you free") || host.shows("quiet please"));
			host.menu("chat_menu_profile").tap("addmember");
			assertTrue(host.top() instanceof EALLPickMemberActivity);
		}
	}
}
