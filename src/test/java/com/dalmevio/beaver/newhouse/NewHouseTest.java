/*
 * Tests drive the new-home tool, which loads project pages into a WebView, and the filing screens,
 * reading filings written by the stub server from nh_filings. openProject signs in, opens 新房 from
 * the Tools tab and follows a DETAIL link with a project id, while file fills and submits the
 * filing form from the action menu. tab() reads one page of the follow list through the fragment
 * tag its view pager gives that page.
 */
package com.dalmevio.beaver.newhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.AddNewFilingActivity;
import com.dalmevio.beaver.activity.MutilMessageActivity;
import com.dalmevio.beaver.activity.ToolNewHouseActivity;
import com.dalmevio.beaver.activity.ViewFilingActivity;
import com.dalmevio.beaver.entity.FilingItemEntity;
import com.dalmevio.beaver.host.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Browsing new-home projects, sharing one with clients, filing a client and the filing follow list. */
public class NewHouseTest extends AppTest {
	/**
	 * Tests append a project id; openProject also adds the city parameter.
	 */
	private static final String DETAIL = "http://xf.newhomes.example/m/xfdetail.php?id=";

	/** Opens the new-home pages from the tools tab and follows the link of one project. */
	private void openProject(String user, String id, String title) {
		signIn(user);
		host.tap("Tools").tap("新房");
		host.page(DETAIL + id + "&cy=Beijing", title);
	}

	private void file(String name, String phone) {
		// A retry types only the phone again and submits, reusing the name already in the form.
		host.menu("action_add").type("filing_client_name", name).type("filing_client_phone", phone).menu("menu_submit");
	}

	private JSONArray filings() {
		return server.store.list("nh_filings");
	}

	@Test
	public void browsingLoadsTheCompanysProjectList() {
		signIn("1003");
		host.tap("Tools").tap("新房");
		// The list URL expected for user 1003 carries comid 1_1 and server_code dalmevio.
		assertEquals("http://xf.newhomes.example/m/xflist.php?cy=Beijing&comid=1_1&server_code=dalmevio",
				shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
	}

	@Test
	public void filingAClientFromAProjectPage() {
		openProject("1001", "57", "Maple Court");
		// Seven digits must be refused; the eleven-digit number typed next is accepted.
		file("Wang Bo", "1393000");
		assertEquals("The phone number is not valid.", host.toast());
		host.type("filing_client_phone", "13930003005").menu("menu_submit");
		assertTrue(host.top() instanceof ToolNewHouseActivity);
		JSONObject f = filings().getJSONObject(filings().size() - 1);
		// The newest filing is the last in nh_filings; its fields are joined by spaces so one
		// assertion checks them all.
		assertEquals("57 dalmevio_1001 Wang Bo 13930003005 0", f.getString("project_id") + " " + f.getString("user_id") + " "
				+ f.getString("client_name") + " " + f.getString("client_phone") + " " + f.getString("status"));
	}

	@Test
	public void aClientIsFiledOnceToAKnownProjectUnlessRejected() {
		openProject("1001", "63", "Lakeview Towers");
		// The first filing passes because her earlier one to this project was rejected; the
		// identical second one is refused and stays on the form.
		file("Tang Yu", "13930003012");
		assertTrue("her earlier filing here was rejected", host.top() instanceof ToolNewHouseActivity);
		file("Tang Yu", "13930003012");
		assertEquals("This client is already filed to Lakeview Towers.", host.toast());
		assertTrue(host.top() instanceof AddNewFilingActivity);
		// Project 99 is unknown, so its filing fails; only the one accepted filing was added,
		// leaving six in the store.
		host.back().page(DETAIL + "99", "Old Mill");
		file("Ye Tao", "13930003007");
		assertEquals("No such new-home project: Old Mill", host.toast());
		assertEquals(6, filings().size());
	}

	@Test
	public void sharingAProjectWithPickedClientsBySms() throws Exception {
		openProject("1001", "42", "Riverside Garden");
		// Next with no client picked only toasts.
		host.menu("action_share").tap("Client").menu("menu_next");
		assertEquals("Choose at least one client.", host.toast());
		host.tap("invite_recent").check("client_checkbox", true).tap("btn_send_true");
		// The camera result is set before invite_scan so the scan yields client 3005; until polls
		// till both picked names show.
		cameraSees("client", "sale", "3005");
		host.tap("invite_scan");
		until("the scanned client", () -> host.shows("Liu Yi") && host.shows("Wang Bo"));
		host.menu("menu_next");
		assertTrue(host.top() instanceof MutilMessageActivity);
		// Wang Bo's number is hidden from this agent, and the last SMS must go to 13930003001.
		assertTrue("another agent's client", host.shows("Wang Bo: number not visible to you"));
		host.menu("action_send");
		Intent sms = host.outside.get(host.outside.size() - 1);
		assertEquals("smsto:13930003001", sms.getDataString());
		// The body ends with the project title and the DETAIL link without the city parameter.
		assertTrue(sms.getStringExtra("sms_body").endsWith("Riverside Garden " + DETAIL + "42"));
	}

	@Test
	public void followListShowsTheFilingsByState() {
		signIn("1001");
		host.tap("Tools").tap("新房客户跟进");
		// Tab 0 lists all four filings and tab 1 two of them; tab 2 is read only after Deals is
		// tapped.
		assertEquals("[Liu Yi Deal closed, Sun Mei Visited, Ma Li Confirmed, Tang Yu Rejected]", tab(0).toString());
		assertEquals("[Liu Yi Deal closed, Sun Mei Visited]", tab(1).toString());
		host.tap("Deals");
		assertEquals("[Liu Yi Deal closed]", tab(2).toString());
		host.item("pull_refresh_list", 0);
		assertTrue(host.top() instanceof ViewFilingActivity);
		assertEquals("http://filing.example/follow/1", shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
	}

	/** The clients and states listed on a tab of the follow list. */
	private List<String> tab(int pos) {
		// "android:switcher:" plus pager id and position is the tag FragmentPagerAdapter gives its
		// pages, so a page is found only once it has been created.
		ListAdapter a = ((ListView) ((FragmentActivity) host.top()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.calculators_pagers + ":" + pos).getView()
				.findViewById(R.id.pull_refresh_list)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			// Only FilingItemEntity items are listed, each as client name then status title.
			if (a.getItem(i) instanceof FilingItemEntity) {
				FilingItemEntity f = (FilingItemEntity) a.getItem(i);
				names.add(f.getClient_name() + " " + f.getStatus_title());
			}
		}
		return names;
	}
}
