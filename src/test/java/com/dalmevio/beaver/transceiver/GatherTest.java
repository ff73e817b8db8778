/*
 * Covers the gather-and-publish hub against the fake server. Each test enters the hub or its
 * gathered listings through TransceiverTestBase, acts through the host, then checks both the
 * screen and the matching records in the server's store: gather_houses, subscriptions and
 * gather_settings. The helpers reduce a tile badge, the types of a list's rows and a listing
 * record to plain values the asserts can compare. Listing 4 is the GUOMAO flat that several tests
 * open by its title.
 */
package com.dalmevio.beaver.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.AddFirstStepActivity;
import com.dalmevio.beaver.activity.GatherHouseDetailActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.HouseSubscribeListActivity;
import com.dalmevio.beaver.activity.SettingActivity;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;

import org.junit.Test;

/** The hub, gathered listings, subscriptions, a listing's page, bookmarks and settings. */
public class GatherTest extends TransceiverTestBase {
	private String badge(String tile) {
		// The count sits two levels above the tile's label, found by id under that grandparent; a
		// hidden count reads as "", so "" means no badge.
		TextView n = (TextView) ((View) host.find(tile).getParent().getParent()).findViewById(R.id.tools_number);
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "";
	}

	private String types(String title) {
		StringBuilder b = new StringBuilder();
		// Each row is cast to HouseTransceiverEntity and the types are joined with single spaces:
		// four sale rows give "sale sale sale sale".
		for (Object o : rows(title)) {
			b.append(b.length() > 0 ? " " : "").append(((HouseTransceiverEntity) o).getType());
		}
		return b.toString();
	}

	private JSONObject listing(String id) {
		return record("gather_houses", id);
	}

	@Test
	public void hubBadgesCountNewMatchesAndUnreadFailures() {
		openHub("1001");
		assertEquals("1", badge("Gathered listings"));
		assertEquals("1", badge("Publish records"));
		// Opening the publish records and coming back clears that badge, while the gathered
		// listings badge keeps its 1.
		host.tap("Publish records").back();
		assertEquals("", badge("Publish records"));
		assertEquals("1", badge("Gathered listings"));
	}

	@Test
	public void gatheredListingsAreListedByType() {
		openGathered("1001");
		assertEquals("sale sale sale sale", types(GUOMAO));
		// The rental tab reloads its list; settle lets the reply arrive before the rows are read.
		host.tap("rental").settle(1000);
		assertEquals("rent rent", types("Furnished 1-room flat to let in Wudaokou"));
	}

	@Test
	public void subscriptionShowsItsNewMatchesOnceAndNewOnesAreSaved() {
		openHub("1001");
		host.tap("Gathered listings");
		assertEquals("Subscriptions (1)", host.text("rb_gather_subscribe"));
		host.tap("East 2-bed");
		assertTrue(host.top() instanceof HouseSubscribeListActivity);
		assertTrue(host.shows(GUOMAO) && host.shows("Bright 2-room flat near Wangjing metro"));
		host.back();
		// Once the subscription's matches have been viewed the count leaves the tab title, and the
		// server records listing 4 in the subscription's seen list.
		assertEquals("Subscriptions", host.text("rb_gather_subscribe"));
		assertTrue(server.store.find("subscriptions", "id", 1).getJSONArray("seen").contains("4"));
		// The new subscription becomes record 2 in the store, with the rent choice saved as its
		// condition type.
		host.tap("btn_special_custom").type("et_title", "Any rental").tap("radio_rent").menu("menu_save");
		assertTrue(host.shows("Any rental"));
		assertEquals("rent", server.store.find("subscriptions", "id", 2).getJSONObject("condition").getString("type"));
	}

	@Test
	public void listingPageCountsTheViewTakesOneReportAndOpensTheAgencyForm() {
		openGathered("1001");
		host.tap(GUOMAO);
		assertTrue(host.top() instanceof GatherHouseDetailActivity);
		assertTrue(host.shows("点击 1"));
		// Menu 103 reports the listing after the confirm tap, and the agent is added to the
		// listing's reporters; a second 103 only shows a message.
		host.menu("103").tap("确定");
		assertTrue(host.shows("举报 1"));
		assertTrue(listing("4").getJSONArray("reporters").contains("dalmevio_1001"));
		host.menu("103");
		assertTrue(host.shows("您已经举报过当前房源"));
		// Menu 100 opens the agency's add-house form with from=gather and relate_house_id=4, which
		// links the house saved below to this listing.
		host.back().menu("100");
		assertTrue(host.describe(), host.top() instanceof AddFirstStepActivity);
		assertEquals("gather", host.top().getIntent().getStringExtra("from"));
		assertEquals("4", host.top().getIntent().getStringExtra("relate_house_id"));
		// Goes through the form's three steps: name and district with a community, then building
		// and unit, then the house fields before submit.
		host.item("sp_namecal", 1).menu("menu_next").item("sp_district", 1).tap("tv_community").item("community_list", 0);
		host.type("et_building", "9").type("et_number", "1801").menu("menu_next");
		host.type("title/et_text", "Guomao 2-room").type("price/et_text", "545").type("area/et_text", "96").item("room/spinner", 2)
				.type("floor/et_text", "12").type("floor_number/et_text", "30").menu("menu_submit").tap("tv_uplater");
		until("the new house's detail", () -> host.top() instanceof HomeDetailActivity);
		host.back().back();
		// Reopening the listing shows its entered counter at 1 after the linked house was saved.
		host.tap(GUOMAO);
		assertTrue(host.shows("已录入 1"));
	}

	@Test
	public void bookmarksListWhatTheListingPageMarked() {
		openGathered("1001");
		// Menu 102 toggles the bookmark: pressed once it adds, pressed again on the same page it
		// removes, and both the bookmarks tab and the bookmarkers array follow.
		host.tap(GUOMAO).menu("102");
		assertEquals("已加入书签", host.toast());
		host.back().tap("Bookmarks").settle(1000);
		assertTrue(host.shows(GUOMAO));
		host.tap(GUOMAO).menu("102");
		assertEquals("已移出书签", host.toast());
		host.back().settle(1000);
		assertFalse(host.shows(GUOMAO));
		assertTrue(listing("4").getJSONArray("bookmarkers").isEmpty());
	}

	@Test
	public void gatherSettingsLeaveOutSitesAndDistricts() {
		openGathered("1001");
		host.menu("transceiver_menu_setting").check("gather_switch", false);
		((Spinner) host.find("sp_gather_district1")).setSelection(2);
		host.settle(300).tap("Save").settle(1000);
		assertTrue(host.shows("Compact studio by Zhongguancun"));
		assertFalse(host.shows(GUOMAO) || host.shows("Quiet 3-room home in Sanlitun"));
		JSONObject set = server.store.find("gather_settings", "agent_id", "dalmevio_1001");
		assertEquals("Haidian", set.getString("district1"));
		// Turning gather_switch off leaves site 1 out, which the server keeps in the exclude list.
		assertTrue(set.getJSONArray("exclude").contains("1"));
		host.menu("transceiver_menu_setting");
		assertFalse(((CompoundButton) host.find("gather_switch")).isChecked());
	}

	@Test
	public void gatherNoticeSwitchOfTheSettingsIsKeptOnTheServer() {
		// Agent 1003 uses the general settings; the gather notice row appears only after the
		// settings load, hence both waits.
		signIn("1003");
		host.tap("Tools").menu("menu_setting");
		assertTrue(host.top() instanceof SettingActivity);
		assertTrue(until(() -> host.shows("Gather notices")));
		host.settle(1000).check("gather_switch", true);
		// Switching notices on is saved for that agent as "1" under notify.
		assertTrue(until(() -> "1".equals(server.store.find("gather_settings", "agent_id", "dalmevio_1003").getString("notify"))));
	}

	@Test
	public void renamedSubscriptionKeepsItsNewNameWhenEditedAgain() {
		openHub("1001");
		host.tap("Gathered listings").tap("East 2-bed");
		// Renaming saves and goes back to the subscription's list; editing again must show the new
		// title, and saving it unchanged keeps that title on the server.
		host.menu("transceiver_menu_edit").type("et_title", "East 3-bed").menu("menu_save");
		assertTrue(until(() -> host.top() instanceof HouseSubscribeListActivity));
		host.menu("transceiver_menu_edit");
		assertEquals("East 3-bed", host.text("et_title"));
		host.menu("menu_save");
		assertTrue(until(() -> host.top() instanceof HouseSubscribeListActivity));
		assertEquals("East 3-bed", server.store.find("subscriptions", "id", 1).getJSONObject("condition").getString("title"));
	}
}
