package com.dalmevio.beaver.house;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.host.AppTest;

/** The house tests' way into a listing: signed in, a pick on the house tab, a row of its list. */
abstract class HouseTestBase extends AppTest {

	/** Opens the row-th house of "Chaoyang homes for sale" (2008, 2007, 2001, newest first). */
	protected void openListing(String number, int row) {
		signIn(number);
		host.tap("Chaoyang homes for sale").item("pull_refresh_list", row);
		assertTrue("not on a listing: " + host.describe(), host.top() instanceof HomeDetailActivity);
	}

	protected JSONObject house(String id) {
		return server.store.find("houses", "id", id);
	}

	protected boolean has(String list, String key, Object value) {
		return server.store.find(list, key, value) != null;
	}
}
