/*
 * Tests drive the listing screen through host taps, menus and list items, then check both what the
 * screen shows and the rows the stub server's store holds afterwards. Each test enters through
 * openListing, where row 2 of "Chaoyang homes for sale" is house 2001 and row 1 is 2007, so
 * assertions on house("2001") or "2007" rest on that newest-first order. Server effects are read
 * back with house() and has(), and actions that leave the app are checked on the last entry of
 * host.outside.
 */
package com.dalmevio.beaver.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ClientVisitLogActivity;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.ImagePagerActivity;
import com.dalmevio.beaver.activity.ShowMapViewActivity;
import com.dalmevio.im.ui.activity.EALLChatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The listing screen: its sections, the owner's phone and what can be done from it. */
public class HouseDetailTest extends HouseTestBase {

	@Test
	public void detailShowsTheListingAndIsKeptForTheNextOpen() {
		// Row 2 of the list (2008, 2007, 2001) is house 2001, the listing whose title and address
		// are checked next.
		openListing("1001", 2);
		assertTrue(host.shows("Wangjing Garden 3-bed 128 m2"));
		assertTrue(host.shows("ChaoyangBuilding 3, Unit 2, 1201"));
		assertTrue(host.shows("1/3"));
		// The picture opens the pager; back returns to the listing before the recorded view is
		// checked.
		host.tap("iv");
		assertTrue(host.top() instanceof ImagePagerActivity);
		host.back();
		// The third entry of house_views must be 2001, so the view this open makes is expected
		// after two already in the store.
		assertEquals("2001", server.store.list("house_views").getJSONObject(2).getString("house_id"));
		host.back();
		// With 2001 gone from the store, reopening row 2 must still reach the detail screen with
		// the old title plus a "no such house" toast, which proves the earlier open was kept.
		server.store.list("houses").remove(house("2001"));
		host.item("pull_refresh_list", 2);
		assertTrue(host.top() instanceof HomeDetailActivity);
		assertEquals("no such house: 2001", host.toast());
		assertTrue(host.shows("Wangjing Garden 3-bed 128 m2"));
	}

	@Test
	public void aFactoryWithNoHeightShowsNoHeightRow() {
		// The stored purpose is changed before the screen loads, so the listing arrives as a 厂房
		// and third_bottom must then be GONE.
		house("2001").put("purpose", "厂房");
		openListing("1001", 2);
		assertEquals(View.GONE, host.find("third_bottom").getVisibility());
	}

	@Test
	public void ownerPhoneIsShownOnceAndCountsAgainstTheViewsLeft() {
		openListing("1001", 2);
		// The label carries the views left (5); once the number shows, the server's quota for
		// dalmevio_1001 must read 4, one less.
		host.tap("Phone views left: 5");
		assertTrue(host.shows("13911112001"));
		assertTrue(host.shows("Mr. Zhang Wei"));
		assertEquals(4, server.store.find("house_phone_quota", "user_id", "dalmevio_1001").getIntValue("times"));
		host.tap("open_phone");
		// The dial intent is the newest entry of host.outside, hence size() - 1.
		Intent dial = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13911112001", dial.getDataString());
	}

	@Test
	public void noPhoneViewsLeftIsSaidAndNothingIsAsked() {
		// User 1003 is expected to start with no views left, so the label differs and no
		// house_phone_views row may be written for that user.
		openListing("1003", 2);
		host.tap("No phone views left.");
		assertTrue(host.shows("You have no phone views left today."));
		assertFalse(has("house_phone_views", "user_id", "dalmevio_1003"));
	}

	@Test
	public void saveAndUnsave() {
		// Row 1 is house 2007; the same menu item toggles, so the second press must remove the
		// house_collects row the first one added.
		openListing("1001", 1);
		host.menu("action_detail_collect");
		assertEquals("Saved to your houses.", host.toast());
		assertTrue(has("house_collects", "house_id", "2007"));
		host.menu("action_detail_collect");
		assertEquals("Removed from your saved houses.", host.toast());
		assertFalse(has("house_collects", "house_id", "2007"));
	}

	/** The current status comes checked, so the access alone can change; only 他租 asks for a date. */
	@Test
	public void statusChangeGoesBackToTheListing() {
		openListing("1001", 2);
		host.menu("action_detail_status");
		assertTrue(((RadioButton) host.find("有效")).isChecked());
		// Only the access changes, to Private, with a reason; the state line must still show
		// status 有效 after returning to HomeDetailActivity.
		host.tap("Private").type("house_change_status_reasons", "Owner asked").menu("menu_save");
		assertTrue(host.top() instanceof HomeDetailActivity);
		assertEquals("private", house("2001").getString("access"));
		assertTrue(host.text("home_detail_state").startsWith("Sale · 有效 · Private"));
	}

	/** 他租 is refused without the rent's end; the date picked is sent, in seconds. */
	@Test
	public void letElsewhereNeedsTheRentsEnd() {
		signIn("1001");
		// Row 1 of "Rentals under 6000", whose list the lists tests expect as 2008, 2006, 2004, is
		// house 2006.
		host.tap("Rentals under 6000").item("pull_refresh_list", 1);
		host.menu("action_detail_status").tap("他租").type("house_change_status_reasons", "Let by another agency");
		host.menu("menu_save");
		// Saving without the rent's end must only toast and write no status log for 2006.
		assertEquals("请选择“租期截止日期”", host.toast());
		assertFalse(has("house_status_log", "house_id", "2006"));
		host.tap("house_change_status_choose_date");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 5, 30);
		// DatePicker months are zero-based, so month 5 is June, which is why the formatted month
		// below reads 06.
		host.dialogButton("positive").menu("menu_save");
		assertEquals("他租", house("2006").getString("status"));
		long closeDate = server.store.find("house_status_log", "house_id", "2006").getLongValue("close_date");
		// close_date is stored in seconds, so it is multiplied by 1000 for Date, which takes
		// milliseconds.
		assertEquals("2027-06-30", new SimpleDateFormat("yyyy-MM-dd").format(new Date(closeDate * 1000)));
	}

	@Test
	public void recommendTagsChange() {
		openListing("1001", 2);
		host.menu("action_detail_tag");
		// The checkbox is reached through the parent row of the "School district" label, since the
		// label itself is not the checkbox.
		View row = (View) host.find("School district").getParent();
		row.findViewById(R.id.activity_change_recommend_item_checkbox).performClick();
		host.menu("menu_save");
		assertTrue(host.top() instanceof HomeDetailActivity);
		// The tag already set, "Near metro", stays first and the newly checked one follows; the
		// state line joins them with 、.
		assertEquals("[\"Near metro\",\"School district\"]", house("2001").getJSONArray("recommend_tag").toJSONString());
		assertTrue(host.text("home_detail_state").endsWith("Tags: Near metro、School district"));
	}

	@Test
	public void reportNeedsAReason() {
		openListing("1001", 2);
		// Pressing positive with no reason chosen must only toast; the second attempt picks a
		// reason and comment, and the stored report holds the reason.
		host.menu("action_detail_report").dialogButton("positive");
		assertEquals("Choose what is wrong with the listing.", host.toast());
		host.menu("action_detail_report").tap("Wrong price").type("houses_report_comment", "It sold for less").dialogButton("positive");
		assertEquals("Thank you, your report was sent.", host.toast());
		assertEquals("Wrong price", server.store.find("house_reports", "house_id", "2001").getString("report"));
	}

	@Test
	public void agentCanBeCalledTextedOrChattedWith() {
		openListing("1001", 2);
		// Each tap on the agent opens a choice list; the first two choices are checked through the
		// last outside intent, the third through the top activity.
		host.tap("tv_delegate_man").tap("拨打电话");
		assertEquals("tel:13800001001", host.outside.get(host.outside.size() - 1).getDataString());
		host.tap("tv_delegate_man").tap("发送短信");
		Intent sms = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800001001", sms.getDataString());
		host.tap("tv_delegate_man").tap("发内部消息");
		assertTrue(host.top() instanceof EALLChatActivity);
		// The chat opens with user_id dalmevio_1001, the same 1001 that ends the dialled agent
		// number.
		assertEquals("dalmevio_1001", host.top().getIntent().getStringExtra("user_id"));
	}

	@Test
	public void mapShowsWhereTheHouseIs() {
		openListing("1001", 2);
		host.tap("iv_map");
		assertTrue(host.top() instanceof ShowMapViewActivity);
		// The search extra joins district, community and address with no separators between them.
		assertEquals("ChaoyangWangjing GardenBuilding 3, Unit 2, 1201", host.top().getIntent().getStringExtra("search"));
	}

	/** The visits made to a house list their clients, each of which opens. */
	@Test
	public void visitsToAHouseOpenTheirClients() {
		openListing("1001", 2);
		host.menu("action_detail_visits");
		assertTrue(host.top() instanceof ClientVisitLogActivity);
		// Tapping a visit's note opens its client; back returns to the visit log, whose row 0 must
		// open a client as well.
		host.tap("Liked the light; the kitchen is small.");
		assertTrue(host.top() instanceof CustomDetailActivity);
		assertTrue(host.shows("Liu Yi"));
		host.back().item("pull_refresh_list", 0);
		assertTrue(host.top() instanceof CustomDetailActivity);
	}
}
