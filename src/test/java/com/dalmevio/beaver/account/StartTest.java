/*
 * Checks where the app goes at launch: guide pages then the log-in on a first run, and the log-in
 * again with no token. With a valid token it goes to the tabs and saves the prefetched settings.
 * After the server's settings change, a relaunch must fetch them again.
 */
package com.dalmevio.beaver.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.LoginActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.activity.SplashActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** Start-up routing, the guide pages and the settings prefetch. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenTheLogIn() {
		host.launch();
		assertTrue(host.top() instanceof SplashActivity);
		// Pages 1 to 4 label the button "Next"; the fifth labels it "Start".
		for (int page = 1; page < 5; page++) {
			assertEquals("Next", host.text("splash_next"));
			host.tap("splash_next");
		}
		assertEquals("Start", host.text("splash_next"));
		host.tap("splash_next");
		assertTrue(host.top() instanceof LoginActivity);
		host.launch();
		until("no token: the log-in again", () -> host.top() instanceof LoginActivity);
	}

	@Test
	public void validTokenOpensTheTabsAfterFetchingChangedSettings() {
		signIn("1003");
		SharePreferenceWrap prefs = new SharePreferenceWrap();
		assertEquals("Beijing", prefs.getString("company_info_city_name", ""));
		assertEquals(3, prefs.getJSONArray("contact", null).length());
		assertEquals(3, prefs.getJSONArray("house_purpose", null).length());
		// Adding a purpose changes the server's config; the old version and top activity are kept
		// for the checks.
		JSONObject house = server.store.root.getJSONObject("prefetch").getJSONObject("config").getJSONObject("house");
		house.getJSONArray("purpose").add("Warehouse");
		String version = prefs.getString("prefetch_ver", "");
		Object first = host.top();
		host.launch();
		// A new MainTabActivity, not the one from sign-in, shows the relaunch reached the tabs.
		until("the main tabs", () -> host.top() instanceof MainTabActivity && !(host.top() == first));
		assertEquals(4, prefs.getJSONArray("house_purpose", null).length());
		assertTrue(!version.equals(prefs.getString("prefetch_ver", "")));
	}
}
