/*
 * Checks the Clients tab as user 1001 sees it, and how the client picker takes clients from the
 * saved list; each test starts from signIn.
 */
package com.dalmevio.beaver.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalmevio.beaver.activity.ClientMaxActivity;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.activity.PickCustomerActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** The client tab, recently viewed, saved clients, appointments and picking clients from a list. */
public class ClientListsTest extends AppTest {

	@Test
	public void clientTabListsRecentAppointmentsAndSavedClients() {
		signIn("1001");
		host.tap("Clients");
		// Chen Li is seeded but must not appear in this user's lists.
		assertTrue(host.shows("Liu Yi") && host.shows("Ma Li") && !host.shows("Chen Li"));
		assertTrue(host.shows("Zhongguancun Park gate 2"));
		host.item("pull_refresh_list", 1);
		assertTrue(host.top() instanceof CustomDetailActivity);
		// Opening row 1 logs a view: the third client_views entry, index 2, must name client 3010.
		assertEquals("viewing records it", "3010", server.store.list("client_views").getJSONObject(2).getString("client_id"));
		host.back().tap("Saved");
		assertTrue(host.shows("Wang Bo") && host.shows("Sun Mei"));
	}

	@Test
	public void picksClientsFromTheSavedList() {
		signIn("1001");
		// The picker is started directly from the top screen; settle(500) lets it come up before
		// invite_collect is tapped.
		host.top().startActivity(new Intent(host.top(), PickCustomerActivity.class));
		host.settle(500).tap("invite_collect");
		assertTrue(host.top() instanceof ClientMaxActivity);
		host.tap("btn_send_true");
		assertFalse("nothing ticked, nothing added", host.shows("Wang Bo"));
		// Only the ticked client, Wang Bo, comes back to the picker; Sun Mei stays out.
		host.tap("invite_collect").check("client_checkbox", true).tap("btn_send_true");
		assertTrue(host.top() instanceof PickCustomerActivity);
		assertTrue(host.shows("Wang Bo"));
		assertFalse(host.shows("Sun Mei"));
	}
}
