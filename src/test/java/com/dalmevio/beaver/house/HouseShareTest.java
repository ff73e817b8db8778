/*
 * Tests share listings from the detail screen and the house tab and check each channel's effect:
 * client marks and recommends, keys in house_shares, intents in host.outside and Weibo posts.
 * Share links carry the key of a house_shares row, so tests read that key from the store and look
 * for it in the text sent. lastOutside returns the newest intent recorded in host.outside.
 */
package com.dalmevio.beaver.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.AddNewVisitActivity;
import com.dalmevio.beaver.activity.CustomMatchResultActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.HouseMaxActivity;
import com.dalmevio.beaver.activity.MutilMessageActivity;
import com.dalmevio.beaver.activity.RecentContactsActivity;
import com.dalmevio.beaver.activity.WeiboActivity;
import com.dalmevio.beaver.util.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Clients for a listing, a client's house lists, sharing and the Weibo post. */
public class HouseShareTest extends HouseTestBase {

	private Intent lastOutside() {
		// Tests call it only after an action expected to add an entry.
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void clientsForAListingAreMarkedAndSentIt() {
		openListing("1001", 2);
		host.menu("action_detail_share").tap("Client");
		assertTrue(host.top() instanceof CustomMatchResultActivity);
		assertTrue(host.shows("Liu Yi"));
		// Unchecking right_checkbox removes the client's mark on 2001, so Liu Yi no longer appears
		// under Marked.
		host.check("right_checkbox", false);
		assertTrue(ShadowToast.showedToast("Mark removed."));
		assertFalse(has("client_marks", "house_id", "2001"));
		host.tap("Marked");
		assertFalse(host.shows("Liu Yi"));
		// Checking left_checkbox and sending opens the message screen; back must return to the
		// match screen with a client_recommends row for client 3001 and house 2001, which puts Liu
		// Yi under Recommended.
		host.tap("Matching").check("left_checkbox", true).tap("btn_send_true");
		assertTrue(host.top() instanceof MutilMessageActivity);
		host.back();
		assertTrue(host.top() instanceof CustomMatchResultActivity);
		assertEquals("2001", server.store.find("client_recommends", "client_id", "3001").getString("house_id"));
		host.tap("Recommended");
		assertTrue(host.shows("Liu Yi"));
	}

	@Test
	public void aClientsMatchingHousesArePicked() {
		signIn("1001");
		// The path runs from the Clients tab through the first client and its visit log to a new
		// entry, where custom_pick_match lists that client's matching houses.
		host.tap("Clients").item("pull_refresh_list", 0).tap("custom_detail_visitlog").menu("menu_new_chat");
		host.tap("custom_pick_match");
		assertTrue(host.top() instanceof HouseMaxActivity);
		assertTrue(host.shows("Guomao Tower Apartments 4-bed 168 m2") && host.shows("Wangjing Garden 3-bed 128 m2"));
		host.tap("btn_send_true");
		assertEquals("Check at least one house.", host.toast());
		// Sending with nothing checked only toasts; after one house is checked, only Guomao Tower
		// carries over to the new visit screen.
		host.check("home_checkbox_recommend", true).tap("btn_send_true");
		assertTrue(host.top() instanceof AddNewVisitActivity);
		assertTrue(host.shows("Guomao Tower Apartments 4-bed 168 m2"));
		assertFalse(host.shows("Wangjing Garden 3-bed 128 m2"));
	}

	@Test
	public void housesAreSharedBySmsMailAndChat() {
		signIn("1001");
		host.tap("Chaoyang homes for sale").check("home_checkbox_recommend", true);
		((ListView) host.find("pull_refresh_list")).getChildAt(1).findViewById(R.id.home_checkbox_recommend).performClick();
		// Two rows are checked, the first through host.check and the second through child 1's own
		// checkbox; the stored ids then read 2008 and 2007, each ending with a semicolon.
		host.tap("btn_send_true").tap("SMS");
		Intent sms = lastOutside();
		// The first share's key is read back, then used both to find the same row and to match the
		// short link in sms_body.
		String key = server.store.list("house_shares").getJSONObject(0).getString("key");
		assertEquals("2008;2007;", server.store.find("house_shares", "key", key).getString("ids"));
		assertTrue(sms.getStringExtra("sms_body").contains("http://s.shortlink.example/" + key));
		// Row 2 is 2001, so the second share holds just "2001" with no semicolon; the mail is read
		// from the EXTRA_INTENT extra of the recorded intent.
		host.item("pull_refresh_list", 2).menu("action_detail_share").tap("Email");
		Intent mail = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Wangjing Garden"));
		assertEquals("2001", server.store.list("house_shares").getJSONObject(1).getString("ids"));
		host.menu("action_detail_share").tap("Colleagues");
		assertTrue(host.top() instanceof RecentContactsActivity);
		host.item("recent_contacts_list", 0).tap("Share");
		assertTrue(host.top() instanceof HomeDetailActivity);
		assertEquals("Shared.", host.toast());
		host.menu("action_detail_share").tap("Sina Weibo");
		// No Weibo token has been kept in this test, so this choice ends in the 授权失败 toast instead
		// of WeiboActivity.
		assertEquals("授权失败", host.toast());
	}

	@Test
	public void weiboPostIsPreviewedAndSent() {
		// Keeping a token first is what lets Sina Weibo open WeiboActivity here.
		AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), new Oauth2AccessToken("sina-token", "3600"));
		openListing("1001", 2);
		host.menu("action_detail_share").tap("Sina Weibo");
		assertTrue(host.top() instanceof WeiboActivity);
		assertTrue(host.text("share_edit").contains("Wangjing Garden"));
		// Text of a single space is refused as empty.
		host.type("share_edit", " ").menu("action_send");
		assertEquals("Write something to post.", host.toast());
		host.type("share_edit", "Bright 3-bed in Wangjing").menu("action_send");
		assertTrue(host.top() instanceof HomeDetailActivity);
		JSONObject post = server.store.list("weibo_posts").getJSONObject(0);
		String key = server.store.list("house_shares").getJSONObject(0).getString("key");
		// The post is the typed text, a space, then the short link built from the first share's
		// key.
		assertEquals("Bright 3-bed in Wangjing http://s.shortlink.example/" + key, post.getString("content"));
		assertEquals("sina", post.getString("network"));
	}
}
