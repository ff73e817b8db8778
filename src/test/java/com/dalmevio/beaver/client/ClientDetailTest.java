/*
 * A signed-in user opens clients from the recent list on the Clients tab, and the server's store
 * is then changed or checked: a deleted client, a status change, phone views spent from a quota,
 * and the saved-clients toggle. openRecent signs in and opens one row; collect looks up a
 * saved-client record in the store.
 */
package com.dalmevio.beaver.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A client's detail, its cached copy and its status; the client's phone; saving a client. */
public class ClientDetailTest extends AppTest {

	/** Row `position` of the user's recently viewed clients (Liu Yi, Ma Li, Zhao Yu for 1001). */
	private void openRecent(String number, int position) {
		signIn(number);
		// Rows are picked by position, so the seeded recent order decides which client opens.
		host.tap("Clients").item("pull_refresh_list", position);
		assertTrue(host.top() instanceof CustomDetailActivity);
	}

	@Test
	public void detailShowsTheClientAndItsCopyWhenTheServerCannot() {
		openRecent("1001", 1);
		assertTrue(host.shows("Ma Li") && host.shows("Zhongguancun") && host.shows("Family of four, near the school"));
		assertTrue("own client: phone shown", host.shows("13930003010"));
		assertTrue(host.shows("Invitations (1)"));
		host.back();
		// Ma Li's record, 3010, is removed from the server.
		server.store.list("clients").remove(server.store.find("clients", "id", "3010"));
		// Row 0 now opens 3010, as the toast shows, because she was just viewed; the detail still
		// opens from the cached copy.
		host.item("pull_refresh_list", 0);
		assertTrue(ShadowToast.showedToast("no such client: 3010"));
		assertTrue(host.top() instanceof CustomDetailActivity);
		assertTrue(host.shows("Family of four, near the school"));
	}

	@Test
	public void statusChangeComesBackToTheDetail() {
		openRecent("1001", 0);
		host.menu("custom_detail_status");
		// At first the current status radio is the one labelled 有效.
		assertTrue(((RadioButton) host.find("有效")).isChecked());
		host.tap("Paused").type("house_change_status_reasons", "Away until spring");
		host.menu("menu_save").settle(1000);
		assertTrue(host.top() instanceof CustomDetailActivity);
		// Saving writes Paused to the server's record of client 3001.
		assertEquals("Paused", server.store.find("clients", "id", "3001").getString("status"));
		assertTrue(host.shows("Paused"));
	}

	@Test
	public void seeingAPhoneSpendsAViewAndSavingToggles() {
		openRecent("1001", 2);
		assertTrue(host.shows("Phone views left: 5"));
		host.tap("custom_detail_see_phone");
		assertTrue(host.shows("13930003003"));
		// One view lowers the quota from 5 to 4.
		assertEquals(4, server.store.find("client_phone_quota", "user_id", "dalmevio_1001").getIntValue("times"));
		host.menu("custom_detail_collect");
		assertTrue(ShadowToast.showedToast("Saved to your clients."));
		assertNotNull(collect("dalmevio_1001", "3003"));
		// A second tap on the same menu item removes the saved record.
		host.menu("custom_detail_collect");
		assertTrue(ShadowToast.showedToast("Removed from your saved clients."));
		assertNull(collect("dalmevio_1001", "3003"));
	}

	@Test
	public void phonesOfPrivateClientsAndWithoutViewsLeftStayHidden() {
		// Two views by 1003 are seeded, 3008 at time 1 and 3003 at time 2, to fill that user's
		// recent list.
		server.store.list("client_views").add(JSONObject.parseObject(
				"{\"user_id\":\"dalmevio_1003\",\"client_id\":\"3008\",\"time\":1}"));
		server.store.list("client_views").add(JSONObject.parseObject(
				"{\"user_id\":\"dalmevio_1003\",\"client_id\":\"3003\",\"time\":2}"));
		openRecent("1003", 1);
		assertTrue(host.shows("You may not see this phone number."));
		host.tap("custom_detail_see_phone");
		assertTrue(host.shows("You may not see this phone number.") && !host.shows("13930003008"));
		host.tap("OK").back().item("pull_refresh_list", 1);
		// The other client's detail shows that the quota is used up.
		assertTrue(host.shows("No phone views left."));
		host.tap("custom_detail_see_phone");
		assertTrue(host.shows("You have no phone views left today."));
	}

	/**
	 * Scans every saved-client record and returns the first that matches both user and client, or
	 * null if none does.
	 */
	private JSONObject collect(String user, String client) {
		for (Object o : server.store.list("client_collects")) {
			JSONObject c = (JSONObject) o;
			if (user.equals(c.getString("user_id")) && client.equals(c.getString("client_id"))) {
				return c;
			}
		}
		return null;
	}
}
