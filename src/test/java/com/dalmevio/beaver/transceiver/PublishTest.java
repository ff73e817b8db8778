/*
 * Covers publishing houses to the sites, the publish records and the agency's own houses, checking
 * publish_houses and publish_tasks in the fake server's store. statuses lists each task of one
 * published house as "agent_auth_id:status", so one string shows the outcome on every site. field
 * finds a form input by its row's label. Steps that wait on the server's asynchronous replies use
 * until or settle.
 */
package com.dalmevio.beaver.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.AddGatherHouseActivity;
import com.dalmevio.beaver.activity.GatherHouseDetailActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.PublishHouseFinishSure;
import com.dalmevio.beaver.activity.SendPortSelectActivity;
import com.dalmevio.beaver.entity.HouseEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Publishing a house to the sites, the publish records and the agency's own houses. */
public class PublishTest extends TransceiverTestBase {

	private List<String> statuses(String publishHouseId) {
		// Tasks keep the store's order, giving for house 3 the list [1:1, 2:-1, 3:1].
		List<String> out = new ArrayList<String>();
		for (Object o : server.store.list("publish_tasks")) {
			if (publishHouseId.equals(((JSONObject) o).getString("publish_house_id"))) {
				out.add(((JSONObject) o).getString("agent_auth_id") + ":" + ((JSONObject) o).getString("status"));
			}
		}
		return out;
	}

	/** The input of the publish form's row with this label. */
	private EditText field(String label) {
		// The label's parent is its row, and the row's et_text is the input; the cast holds only
		// for rows built that way.
		return (EditText) ((View) host.find(label).getParent()).findViewById(R.id.et_text);
	}

	/** Publishing a house, with two photos picked from the album: they are uploaded once the listing is published. */
	@Test
	public void gatheredListingIsPublishedOnEachAuthorizedSiteThatStillAcceptsTheAccount() {
		// Both images are placed in the device's media first so the album picker can list them.
		host.media("living.png");
		host.media("kitchen.jpg");
		openGathered("1001");
		host.tap(GUOMAO).menu("101").tap("sale");
		assertTrue(host.describe(), host.top() instanceof AddGatherHouseActivity);
		host.tap("fl_pickImg").item("gridview", 0).item("gridview", 1).tap("subtitle").tap("subtitle");
		// A blank community stops the submit with a toast naming that field.
		field("Community").setText("");
		host.menu("menu_submit");
		assertEquals("请输入Community", host.toast());
		field("Community").setText("Guomao Towers");
		field("Price (10k)").setText("545");
		host.menu("menu_submit");
		assertTrue(host.top() instanceof SendPortSelectActivity);
		host.menu("menu_submit");
		assertTrue(until(() -> host.top() instanceof PublishHouseFinishSure));
		host.tap("btn_publish_done");
		assertTrue(host.describe(), host.top() instanceof GatherHouseDetailActivity);
		JSONObject house = record("publish_houses", "3");
		assertEquals(GUOMAO + " 545", house.getString("title") + " " + house.getString("total_price"));
		// Authorization 2 fails with -1 while 1 and 3 publish.
		assertEquals("[1:1, 2:-1, 3:1]", statuses("3").toString());
		// The photos upload after publishing, so the test waits for the house's photos array to
		// reach two.
		assertTrue(until(() -> house.getJSONArray("photos") != null && house.getJSONArray("photos").size() == 2));
	}

	@Test
	public void recordsRefreshAndDeletePublicationsAndListTheBookedOnes() {
		openHub("1001");
		host.tap("Publish records").settle(1000);
		// newest first: the failed publication, then the published one
		host.tap("iv_status").tap("删除").tap("OK");
		assertTrue(until(() -> record("publish_tasks", "2") == null));
		long before = record("publish_tasks", "1").getLongValue("update_time");
		// With task 2 gone, the first status icon is task 1's; tapping it refreshes that
		// publication and raises update_time.
		host.tap("iv_status");
		assertTrue(until(() -> record("publish_tasks", "1").getLongValue("update_time") > before));
		host.tap("Booked").tap("rental").settle(1000);
		assertTrue(host.shows("Studio to let near Guomao"));
	}

	@Test
	public void bookedPublicationIsPublishedOnceItsTimeHasCome() {
		// Moves the booked task's time a minute into the past, in seconds, so it is due when the
		// records load.
		record("publish_tasks", "3").put("order_time", String.valueOf(System.currentTimeMillis() / 1000 - 60));
		openHub("1001");
		host.tap("Publish records").tap("rental").settle(1000);
		assertTrue(host.shows("Studio to let near Guomao"));
		assertEquals("1", record("publish_tasks", "3").getString("status"));
		host.tap("Booked").tap("rental").settle(1000);
		assertTrue(host.shows("No booked listings"));
	}

	@Test
	public void agencyHousesAreListedBySaleAndRentAndOpenTheirPage() {
		openHub("1001");
		host.tap("Publish my houses").settle(1000);
		// No row in the sale list has rental state 1, and after switching to rental no row has
		// state 2.
		for (Object o : rows("Wudaokou Court 1-bed 48 m2")) {
			assertTrue(((HouseEntity) o).getRentalState() != 1);
		}
		host.tap("rental").settle(1000);
		for (Object o : rows("Wangfujing Lane 1-bed 38 m2")) {
			assertTrue(((HouseEntity) o).getRentalState() != 2);
		}
		host.tap("Wangfujing Lane 1-bed 38 m2");
		assertTrue(host.describe(), host.top() instanceof HomeDetailActivity);
	}
}
