/*
 * Drives the detail screen of the first recently viewed client through three flows: matching
 * houses, the viewing log and the invitation history. openLiuYi signs in as user 1001 and opens
 * that client each time. Each test acts through host, which taps views, ticks boxes, picks menu
 * items and types text. It then checks what the screen or a toast shows, and the record the
 * server's store now holds. In every flow the stored record must carry client id 3001.
 */
package com.dalmevio.beaver.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.AddNewVisitActivity;
import com.dalmevio.beaver.activity.HouseMatchActivity;
import com.dalmevio.beaver.activity.HouseVisitLogActivity;
import com.dalmevio.beaver.activity.InviteHouseHistoryActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The houses matching a client, marked, sent and added; its viewings; invitations. */
public class ClientHousesTest extends AppTest {

	/** Liu Yi, first of Ana Li's recently viewed clients. */
	private void openLiuYi() {
		// signIn returns only once the main tabs are up, so the Clients tab can be tapped next;
		// row 0 of its list is the client every test here works on.
		signIn("1001");
		host.tap("Clients").item("pull_refresh_list", 0);
	}

	@Test
	public void matchingHousesAreMarkedSentAndAdded() {
		openLiuYi();
		host.tap("custom_detail_match");
		assertTrue(host.top() instanceof HouseMatchActivity);
		assertTrue(host.shows("Guomao Tower Apartments 4-bed 168 m2") && host.shows("Wangjing Garden 3-bed 128 m2"));
		// Ticking the mark box is checked twice: by its toast and by a client_marks row for house
		// 2007.
		host.check("home_checkbox_mark", true);
		assertTrue(ShadowToast.showedToast("Marked."));
		assertEquals("3001", server.store.find("client_marks", "house_id", "2007").getString("client_id"));
		// With only the mark ticked, send is refused; the recommend box has to be ticked before
		// anything is shared.
		host.tap("btn_send_true");
		assertTrue(ShadowToast.showedToast("Choose something to share first."));
		host.check("home_checkbox_recommend", true).tap("btn_send_true");
		// The answer is set before share_tomessage is tapped, so the system screen that tap opens
		// returns RESULT_OK at once.
		host.answer(Intent.ACTION_VIEW, Activity.RESULT_OK, null).tap("share_tomessage");
		assertEquals("3001", server.store.find("client_recommends", "house_id", "2007").getString("client_id"));
		// action_add opens a house list; picking row 0 must bring the flow back to the match
		// screen with that house added.
		host.menu("action_add").item("pull_refresh_list", 0);
		assertTrue(host.top() instanceof HouseMatchActivity);
		assertTrue(host.shows("Sanlitun SOHO 1-bed 56 m2"));
	}

	@Test
	public void viewingIsRecordedWithTheHousesSeen() {
		openLiuYi();
		host.tap("custom_detail_visitlog");
		assertTrue(host.top() instanceof HouseVisitLogActivity);
		assertTrue(host.shows("Liked the light; the kitchen is small."));
		// Saving a new viewing is refused first for missing houses and later for missing text, so
		// the two toasts are checked in that order.
		host.menu("menu_new_chat").menu("menu_save");
		assertTrue(ShadowToast.showedToast("Add the houses the client saw."));
		host.tap("custom_pick_appointed").check("home_checkbox_recommend", true).tap("btn_send_true");
		assertTrue(host.top() instanceof AddNewVisitActivity);
		host.menu("menu_save");
		assertTrue(ShadowToast.showedToast("Write how the viewing went."));
		host.type("custom_visit_content", "Loved the view.").menu("menu_save");
		assertTrue(host.top() instanceof HouseVisitLogActivity);
		assertTrue(host.shows("Loved the view."));
		// The new visit is found in the store by its text, then its client and house list are
		// checked.
		JSONObject visit = server.store.find("client_visits", "content", "Loved the view.");
		assertEquals("3001", visit.getString("client_id"));
		assertEquals("[\"2001\"]", visit.getJSONArray("house_ids").toJSONString()); // the first invited-to house
	}

	@Test
	public void invitationIsSentAndListed() {
		openLiuYi();
		// The detail screen counts invitations; after one more is sent and the test goes back, the
		// count must read 3.
		assertTrue(host.shows("Invitations (2)"));
		host.tap("custom_detail_invite");
		assertTrue(host.top() instanceof InviteHouseHistoryActivity);
		assertTrue(host.shows("Wangjing Garden north gate"));
		// Sending is refused without a house and then without a meeting place, one toast each.
		host.menu("menu_new_chat").tap("custom_invite_sms");
		assertTrue(ShadowToast.showedToast("Add the houses to see."));
		host.tap("custom_pick_search").item("pull_refresh_list", 0);
		host.tap("custom_invite_sms");
		assertTrue(ShadowToast.showedToast("Enter where to meet."));
		// The answer is set before the last tap so the message screen that opens comes back with
		// RESULT_OK.
		host.answer(Intent.ACTION_VIEW, Activity.RESULT_OK, null);
		host.type("custom_invite_address", "Sanlitun SOHO lobby").tap("custom_invite_sms");
		assertEquals("3001", server.store.find("client_appointments", "address", "Sanlitun SOHO lobby").getString("client_id"));
		host.back();
		assertTrue(host.shows("Invitations (3)"));
	}
}
