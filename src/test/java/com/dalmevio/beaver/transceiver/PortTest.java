/*
 * Tests the agent's publishing-site accounts and proposals of new sites, driving the screens
 * through the host and checking the port_auths and port_proposals records in the fake server's
 * store. Server replies arrive asynchronously, so each step that depends on one waits with until.
 * The first two tests renew an expired authorization through a code round and add a new one after
 * a wrong password; the others vote and propose sites and switch site after a refusal.
 */
package com.dalmevio.beaver.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.AddPublishHousePortActivity;
import com.dalmevio.beaver.activity.PortAuthWebViewActivity;
import com.dalmevio.beaver.activity.SendPortActivity;

import org.junit.Test;

/** The agent's accounts on the publishing sites, and proposals of new sites. */
public class PortTest extends TransceiverTestBase {

	@Test
	public void expiredAccountIsAuthorizedAgainWithTheCodeTheSiteAsksFor() {
		openHub("1001");
		host.tap("Publishing sites").tap("btn_send_true");
		assertTrue(until(() -> host.shows("The site no longer accepts this account.")));
		host.tap("Larkspur Listings").tap("Edit login details").type("et_auth_password", "lark2025").tap("btn_auth_submit");
		assertTrue(until(() -> host.shows("Enter the code shown.")));
		String shown = record("port_auths", "2").getString("captcha");
		// Types the stored code plus one, modulo 10000 and padded to four digits, so the first try
		// is always wrong: "0427" becomes "0428" and "9999" becomes "0000".
		host.type("et_auth_code", String.format("%04d", (Integer.parseInt(shown) + 1) % 10000)).tap("btn_auth_submit");
		assertTrue(until(() -> host.shows("Wrong code, try the new one.")));
		// After the wrong try the code is read from the record again instead of reusing the old
		// one.
		host.type("et_auth_code", record("port_auths", "2").getString("captcha")).tap("btn_auth_submit");
		assertTrue(until(() -> host.top() instanceof SendPortActivity));
		// State "1" on record 2 shows the renewed authorization was accepted.
		assertEquals("1", record("port_auths", "2").getString("state"));
		host.tap("Harbor Lets").tap("Edit login details");
		assertTrue(host.top() instanceof PortAuthWebViewActivity);
		// The auth screen's WebView is the content view's first child; its shadow reports the last
		// URL loaded, the site's login page.
		WebView web = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.harbor-lets.example/login", shadowOf(web).getLastLoadedUrl());
		host.menu("transceiver_menu_done").tap("Harbor Lets").tap("Delete site").tap("确定");
		// Deleting the site removes auth record 3 from the store.
		assertTrue(until(() -> record("port_auths", "3") == null));
	}

	@Test
	public void newAccountIsAuthorizedOnASiteChosenFromTheSupportedOnes() {
		openHub("1003");
		host.tap("Publishing sites").menu("menu_add").tap("tv_vote_authorize");
		assertTrue(until(() -> host.shows("Kestrel Homes")));
		host.tap("Kestrel Homes").tap("btn_auth_submit");
		// With account and password both empty, a toast stops the submit before any wait is
		// needed.
		assertEquals("Enter the account and the password", host.toast());
		host.type("et_auth_account", "caiwu_rent").type("et_auth_password", "kw").tap("btn_auth_submit");
		assertTrue(until(() -> host.shows("Wrong account or password.")));
		host.type("et_auth_password", "kw1003").tap("btn_auth_submit");
		assertTrue(until(() -> host.top() instanceof AddPublishHousePortActivity));
		host.back();
		assertTrue(until(() -> host.shows("caiwu_rent")));
		// Exactly one record exists for agent 1003 after the wrong and then right password, so the
		// failed try added none.
		assertEquals(1, server.store.list("port_auths").stream()
				.filter(a -> "dalmevio_1003".equals(((JSONObject) a).getString("user_id"))).count());
	}

	@Test
	public void sitesAreProposedOnceAndVotedFor() {
		openHub("1001");
		host.tap("Publishing sites").menu("menu_add");
		assertTrue(until(() -> host.shows("Osprey Estates")));
		host.tap("vote_btn");
		// Voting adds the agent to the proposal's voters, and the list then shows 4.
		assertTrue(until(() -> record("port_proposals", "1").getJSONArray("voters").contains("dalmevio_1001")));
		assertTrue(host.shows("4"));
		host.menu("transceiver_menu_propose").tap("Send");
		assertEquals("Enter the site name", host.toast());
		host.menu("transceiver_menu_propose").type("et_propose_name", "Finch Homes").tap("Send");
		assertTrue(until(() -> host.shows("Finch Homes")));
		// This name differs from an existing proposal only in letter case and is refused as
		// already proposed, so no new row appears.
		host.menu("transceiver_menu_propose").type("et_propose_name", "osprey estates").tap("Send");
		assertTrue(until(() -> "This site was proposed already: vote for it.".equals(host.toast())));
		assertFalse(host.shows("osprey estates"));
	}

	@Test
	public void anotherSiteChosenAfterARefusalGetsItsOwnAuthorization() {
		openHub("1003");
		host.tap("Publishing sites").menu("menu_add").tap("tv_vote_authorize");
		assertTrue(until(() -> host.shows("Kestrel Homes")));
		host.tap("Kestrel Homes").type("et_auth_account", "ana.li").type("et_auth_password", "lark2025").tap("btn_auth_submit");
		assertTrue(until(() -> host.shows("Wrong account or password.")));
		// Choosing the other site keeps the typed account and password and submits them there;
		// that site asks for a code, and a record for agent 1003 on port 2 now exists.
		host.tap("tv_auth_port").tap("Larkspur Listings").tap("btn_auth_submit");
		assertTrue(until(() -> host.shows("Enter the code shown.")));
		assertTrue(server.store.list("port_auths").stream().anyMatch(a -> "dalmevio_1003".equals(((JSONObject) a).getString("user_id"))
				&& "2".equals(((JSONObject) a).getString("port_id"))));
	}
}
