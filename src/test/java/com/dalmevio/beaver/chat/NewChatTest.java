package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmevio.beaver.activity.StartNewChatActivity;
import com.dalmevio.im.ui.activity.EALLChatActivity;

import org.junit.Test;

/** A new chat from the message tab. */
public class NewChatTest extends ChatAppTest {

	/** One colleague picked from the company list (not oneself) opens a chat with him. */
	@Test
	public void chatWithOnePickedColleague() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002"))) {
			host.tap("Messages").menu("menu_new_chat");
			await("Cai Wu");
			assertFalse(host.shows("Ana Li"));
			host.tap("start_chat_btn_layout");
			assertTrue(host.top() instanceof StartNewChatActivity);
			host.tap("Bo Chen").tap("start_chat_btn_layout");
			assertTrue(host.top() instanceof EALLChatActivity);
			host.type("chat_input", "Lunch at noon?").tap("chat_send");
			assertEquals("Lunch at noon?", bo.next().getJSONObject("content").getString("text"));
		}
	}
}
