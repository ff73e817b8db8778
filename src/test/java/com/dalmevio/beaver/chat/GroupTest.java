/*
 * Group chat is tested end to end. The app, signed in as 1001, is driven by host taps and menus,
 * while Peer connections for 1002 and 1003 read the group stanzas it sends and send their own into
 * the group. A peer's group stanzas are read in arrival order, so each test reads them in the
 * order the app sends them (addmember, texts, setname, delmember), sometimes only to skip one.
 * startGroup leaves the app in the group chat, text pulls the text out of a stanza's JSON body,
 * and tile reaches a view in the profile's member grid. Extra colleagues are seeded into
 * server.store before signing in so they appear on the pick lists.
 */
package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.im.ui.activity.EALLMUCProfileActivity;
import com.dalmevio.im.ui.activity.EALLMUChatActivity;
import com.dalmevio.im.ui.activity.EALLPickMemberActivity;
import com.dalmevio.im.ui.activity.SavedGroupListActivity;

import org.jivesoftware.smack.packet.GroupMessage;
import org.jivesoftware.smack.util.StringUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Group chat among three seeded users (the app as Ana Li), and its members, profile and list. */
public class GroupTest extends ChatAppTest {

	/** A group started from the message tab with these colleagues; the chat opens. */
	private void startGroup(String... names) {
		// The first name is awaited before any tap so the company list has loaded; each later tap
		// adds one more pick.
		host.tap("Messages").menu("menu_new_chat");
		await(names[0]);
		for (String name : names) {
			host.tap(name);
		}
		// With the picks made, the start button must land on the group chat.
		host.tap("start_chat_btn_layout");
		assertTrue(host.top() instanceof EALLMUChatActivity);
	}

	/**
	 * Reads content.text from a body such as {"type":0,"content":{"text":"Hi both"}}; with
	 * fastjson, a body without content gives null here and the getString call throws.
	 */
	private static String text(GroupMessage m) {
		return JSON.parseObject(m.getBody()).getJSONObject("content").getString("text");
	}

	@Test
	public void groupChatAmongThree() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002")); Peer cai = new Peer(uid("1003"))) {
			startGroup("Bo Chen", "Cai Wu");
			// The title lists all three names, the signed-in user first, with the count appended.
			assertEquals("Ana Li, Bo Chen, Cai Wu(3 people)", ((EALLMUChatActivity) host.top()).getSupportActionBar().getTitle());
			GroupMessage made = groupReceivedBy(bo);
			assertEquals("addmember", made.getCommand());
			// Members come as one comma-joined string of ids: the creator first, then the
			// colleagues in the order they were picked.
			assertEquals(uid("1001") + "," + uid("1002") + "," + uid("1003"), made.getMembers());
			assertEquals("addmember", groupReceivedBy(cai).getCommand());
			host.type("chat_input", "Hello team").tap("chat_send");
			assertEquals("Hello team", text(groupReceivedBy(bo)));
			assertEquals("Hello team", text(groupReceivedBy(cai)));
			// Cai's body goes through the group service, which must show it in the app and relay
			// it to Bo with Cai as the sender.
			cai.sayInGroup(made.getGroupid(), "{\"type\":0,\"content\":{\"text\":\"Hi both\"}}");
			await("Hi both");
			GroupMessage relayed = groupReceivedBy(bo);
			assertEquals("Hi both", text(relayed));
			// parseName keeps the part of the from address before the @, which must be Cai's id.
			assertEquals(uid("1003"), StringUtils.parseName(relayed.getFrom()));
		}
	}

	/** Members picked in a colleague's profile make a group; one removed in its profile is added back. */
	@Test
	public void membersAreAdded() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002")); Peer cai = new Peer(uid("1003"))) {
			bo.say(uid("1001"), "can you ask Cai");
			host.tap("Messages");
			await("Bo Chen");
			// Bo's one-to-one profile and its add button lead to the member picker.
			host.tap("Bo Chen").menu("chat_menu_profile").tap("addmember");
			// Confirming with nobody picked must keep the picker open instead of making a group.
			host.tap("add_chat_btn_layout");
			assertTrue("nobody picked yet", host.top() instanceof EALLPickMemberActivity);
			host.tap("Cai Wu").tap("add_chat_btn_layout");
			assertTrue(host.top() instanceof EALLMUChatActivity);
			String all = uid("1001") + "," + uid("1002") + "," + uid("1003");
			assertEquals(all, groupReceivedBy(bo).getMembers());
			assertEquals(all, groupReceivedBy(cai).getMembers());
			host.menu("chat_menu_profile");
			// With three members the grid holds Ana, Bo and Cai at positions 0 to 2, the plus at 3
			// and the minus at 4.
			tile(4, R.id.avatar_head).performClick(); // the minus: members can be removed
			host.settle(300);
			// Tile 2 is Cai's, so its cross removes him, and he is then sent delmember.
			tile(2, R.id.cross).performClick();
			host.settle(500);
			assertEquals("delmember", groupReceivedBy(cai).getCommand());
			// Two members are left, so the plus has moved up to position 2.
			tile(2, R.id.avatar_head).performClick(); // the plus
			host.settle(500);
			host.tap("Cai Wu").tap("add_chat_btn_layout");
			// Adding from the profile returns to the profile instead of opening a new chat.
			assertTrue(host.top() instanceof EALLMUCProfileActivity);
			GroupMessage back = groupReceivedBy(cai);
			assertEquals("addmember", back.getCommand());
			assertEquals(all, back.getMembers());
			// This passes only when Bo's stanza lists Cai alone. A value of exactly Cai's id
			// survives the replace unchanged, while a list that also names Ana or Bo would not
			// equal it.
			assertEquals(uid("1003"), groupReceivedBy(bo).getMembers().replace(uid("1003") + ",", ""));
			// Cai's tile is back in the grid, his name cut to fit.
			assertTrue(host.shows("Cai ..."));
		}
	}

	/** A colleague whose id begins another member's (dalmevio_100, dalmevio_1001) is picked like any other. */
	@Test
	public void aColleagueWhoseIdBeginsAMembersIsAdded() throws Exception {
		// The JSON round trip makes a separate copy of Cai's seeded record, so the edits below
		// leave Cai unchanged.
		JSONObject ed = JSONObject.parseObject(server.store.find("users", "number", "1003").toJSONString());
		// As plain text, the members string "dalmevio_1001,dalmevio_1002" already contains Ed's
		// id. He must still be appended as the third member.
		ed.put("user_id", uid("1001").replace("1001", "100"));
		ed.put("number", "100");
		ed.put("user_name", "Ed Fu");
		server.store.list("users").add(ed);
		signIn("1001");
		try (Peer bo = new Peer(uid("1002"))) {
			bo.say(uid("1001"), "add Ed");
			host.tap("Messages");
			await("Bo Chen");
			host.tap("Bo Chen").menu("chat_menu_profile").tap("addmember");
			host.tap("Ed Fu").tap("add_chat_btn_layout");
			assertTrue("the group chat opened", host.top() instanceof EALLMUChatActivity);
			assertEquals(uid("1001") + "," + uid("1002") + "," + ed.getString("user_id"), groupReceivedBy(bo).getMembers());
		}
	}

	/** A view of the tile of the profile's member grid at this position (members, then plus and minus). */
	private View tile(int position, int id) {
		// getChildAt counts only the grid's children on screen, so a position past the visible
		// tiles gives null and findViewById then throws.
		GridView grid = (GridView) host.find("appkefu_avatar_gridview");
		return grid.getChildAt(position).findViewById(id);
	}

	/** The group renamed for all, muted, its history cleared; quitting it closes it. */
	@Test
	public void profileRenamesMutesClearsAndQuits() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002")); Peer cai = new Peer(uid("1003"))) {
			startGroup("Bo Chen", "Cai Wu");
			// The id comes from Bo's addmember stanza so that Cai can write into this group later.
			String id = groupReceivedBy(bo).getGroupid();
			host.type("chat_input", "Agenda?").tap("chat_send");
			host.menu("chat_menu_profile").tap("appkefu_groupname_layout");
			((EditText) host.root().findFocus()).setText("Sales");
			host.dialogButton("positive");
			groupReceivedBy(bo); // the text
			// Only after the skipped text does setname come, carrying the new name.
			GroupMessage renamed = groupReceivedBy(bo);
			assertEquals("setname", renamed.getCommand());
			assertEquals("Sales", renamed.getGroupname());
			assertEquals("Sales", host.text("edit_groupname"));
			// Notifications are switched off, then the history is cleared and the clear is
			// confirmed.
			host.check("profile_notification_switch", false).tap("appkefu_clearmessage_layout").tap("confirm_rl");
			host.back();
			// The chat title now uses the new name, followed by the member count.
			assertEquals("Sales(3 people)", ((EALLMUChatActivity) host.top()).getSupportActionBar().getTitle());
			assertFalse(host.shows("Agenda?"));
			host.back();
			cai.sayInGroup(id, "{\"type\":0,\"content\":{\"text\":\"quiet please\"}}");
			// The conversation list shows the sender and a shortened text.
			await("Cai Wu: quiet p...");
			host.settle(1000); // the chat service would notify on its own thread
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Once the group is muted, no notification of any id is left.
			assertTrue(Shadows.shadowOf(nm).getAllNotifications().isEmpty());
			host.tap("Sales").menu("chat_menu_profile").tap("appkefu_exitmuc_layout").tap("confirm_rl");
			assertTrue(host.top() instanceof MainTabActivity);
			groupReceivedBy(bo); // Cai's text
			// The quit reaches Bo as delmember, naming only the member who left.
			GroupMessage quit = groupReceivedBy(bo);
			assertEquals("delmember", quit.getCommand());
			assertEquals(uid("1001"), quit.getMembers());
			// The group's conversation is gone from the message list.
			assertFalse(host.shows("Sales"));
		}
	}

	/** A group saved in its profile is in the contacts' saved groups, and opens from there. */
	@Test
	public void savedGroupsAreListed() throws Exception {
		signIn("1001");
		// Saved groups are reached from the Tools tab through its contacts entry; both labels are
		// tapped as the screen shows them.
		host.tap("Tools").tap("同事通讯录").tap("已保存的群");
		assertTrue(host.top() instanceof SavedGroupListActivity);
		assertTrue(host.shows("No saved groups"));
		host.back().back().tap("Messages");
		startGroup("Bo Chen", "Cai Wu");
		host.type("chat_input", "Saved?").tap("chat_send");
		// Saving is a profile switch; the two backs leave the profile and the chat.
		host.menu("chat_menu_profile").check("profile_savecontact_switch", true).back().back();
		host.tap("Tools").tap("同事通讯录").tap("已保存的群");
		// The saved group is listed under its member names, cut to fit.
		assertTrue(host.shows("Ana Li, Bo C..."));
		host.item("save_group", 0);
		assertTrue(host.top() instanceof EALLMUChatActivity);
		// Opening the group from the list shows the earlier message, so its history comes with it.
		assertTrue(host.shows("Saved?"));
	}
}
