/*
 * Makes anonymous calls as user 1002, from a house's detail and from a client's. Each call is
 * checked through the newest follows record, and the company's call balance is checked too. A call
 * to a client opens a note prompt that cannot be skipped. A note that fails to save can be sent
 * again. Before each test, the note dialog's static shown flag is cleared.
 */
package com.dalmevio.beaver.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.host.AppTest;
import com.dalmevio.beaver.util.ForceAddFollowNoteDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** Anonymous calls from the house and client details, and the note such a call forces. */
public class AnonymousCallTest extends AppTest {

	/** As in a new process: no note dialog of an earlier test still counts as shown. */
	@Before
	public void noNoteDialogLeft() throws ReflectiveOperationException {
		// The field is static and Robolectric keeps classes between tests, so a true left by an
		// earlier test would stop the dialog showing.
		Field shown = ForceAddFollowNoteDialog.class.getDeclaredField("mPresented");
		shown.setAccessible(true);
		shown.set(null, false);
	}

	/**
	 * Each call or note appends to follows, so the last element is the one the test just made.
	 */
	private JSONObject lastCall() {
		return server.store.list("follows").getJSONObject(server.store.list("follows").size() - 1);
	}

	@Test
	public void ownerIsCalledFromACheckedNumberOnTheNumberPicked() {
		// A second phone for the owner of house 2001 makes the call offer a choice; list row 1
		// picks 010-66612001.
		server.store.find("houses", "id", "2001").getJSONObject("owner").getJSONArray("phones").add("010-66612001");
		signIn("1002");
		host.tap("Chaoyang homes for sale").item("pull_refresh_list", 2);
		assertFalse("numbers hidden", host.shows("Phone views left: 5"));
		// The number 13911110000 is not checked, so the call is refused with a toast, yet tv_phone
		// keeps it as the chosen number.
		host.tap("ll_anonmousePhone").dialogButton("positive").tap("btn_edit").type("phone", "13911110000")
				.dialogButton("positive");
		assertEquals("The number 13911110000 is not checked for anonymous calls: check it in Settings.", host.toast());
		host.tap("ll_anonmousePhone").dialogButton("positive");
		assertEquals("13911110000", host.text("tv_phone"));
		// Switching to 13800001002 lets the call go through; the follow record reads "house 2001
		// 13800001002 > 010-66612001".
		host.tap("btn_edit").type("phone", "13800001002").dialogButton("positive").item("select_dialog_listview", 1);
		assertEquals("house 2001 13800001002 > 010-66612001",
				lastCall().getString("cat") + " " + lastCall().getString("target_id") + " " + lastCall().getString("call"));
		// After this single call the company's call_balance must read 29.
		assertEquals(29, server.store.find("companies", "company_code", "dalmevio").getIntValue("call_balance"));
	}

	@Test
	public void callToAClientForcesANoteThatCannotBeSkipped() {
		signIn("1002");
		host.tap("Clients").tap("Filter").tap("radio_rent").tap("Mine").tap("btn_filter").item("pull_refresh_list", 0);
		host.tap("Anonymous call to Ye Tao");
		String prompt = "Followed up renting client Ye Tao in the app";
		assertEquals(prompt, host.text("follow_note_prompt"));
		// Back does not close the prompt, and an empty note is refused.
		host.back().tap("submit_follow_note");
		assertEquals("Write a follow-up note first.", host.toast());
		host.type("note_edit", "Ye Tao can view on Tuesday evening.").tap("submit_follow_note").settle(1000);
		assertEquals("client 3007 13800001002 > 13930003007 Ye Tao can view on Tuesday evening.", lastCall().getString("cat")
				+ " " + lastCall().getString("target_id") + " " + lastCall().getString("call") + " " + lastCall().getString("content"));
		// Once the note is saved, no follow_pending entry is left.
		assertTrue(server.store.list("follow_pending").isEmpty());
		host.tap("submit_follow_note");
		assertFalse(host.shows(prompt));
		host.tap("custom_detail_follow");
		assertTrue(host.shows("Ye Tao can view on Tuesday evening.") && host.shows("The recording comes once the call has ended."));
	}

	@Test
	public void aNoteThatFailedToSaveCanBeSentAgain() {
		signIn("1002");
		host.tap("Clients").tap("Filter").tap("radio_rent").tap("Mine").tap("btn_filter").item("pull_refresh_list", 0);
		host.tap("Anonymous call to Ye Tao");
		// Client 3007 is taken out of the store so that saving the note fails with "no such
		// client: 3007".
		JSONObject client = server.store.find("clients", "id", "3007");
		server.store.list("clients").remove(client);
		host.type("note_edit", "Ye Tao can view on Tuesday evening.").tap("submit_follow_note").settle(1000);
		assertEquals("no such client: 3007", host.toast());
		// After the failure the submit button stays visible, so the same note can be sent again.
		assertEquals(View.VISIBLE, host.find("submit_follow_note").getVisibility());
		// The same object is put back, so the second submit saves the typed note.
		server.store.list("clients").add(client);
		host.tap("submit_follow_note").settle(1000);
		assertEquals("Ye Tao can view on Tuesday evening.", lastCall().getString("content"));
	}
}
