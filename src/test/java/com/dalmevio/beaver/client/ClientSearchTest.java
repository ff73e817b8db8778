/*
 * Checks that the client filter and the keyword search, both reached from the Clients tab as user
 * 1001, land on the filter-result screen with the right clients.
 */
package com.dalmevio.beaver.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmevio.beaver.activity.CustomFilterResultActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** Filtering clients by what they want, and searching them by phone, code or name. */
public class ClientSearchTest extends AppTest {

	@Test
	public void filterFindsTheClientsThatWantItAndNarrows() {
		signIn("1001");
		// The rent option and Mine together leave only renting clients of this agent.
		host.tap("Clients").tap("Filter").tap("radio_rent").tap("Mine").tap("btn_filter");
		assertTrue(host.top() instanceof CustomFilterResultActivity);
		assertTrue(host.shows("Sun Mei") && host.shows("Ma Li") && host.shows("Tang Yu"));
		assertFalse("another agent's or a buyer", host.shows("Chen Li") || host.shows("Liu Yi"));
		// Each further condition narrows the current result. Price row 2 drops Ma Li, and room row
		// 4 then leaves no client at all.
		host.tap("rb_price").item("lv_price", 2);
		assertTrue(host.shows("Sun Mei") && host.shows("Tang Yu"));
		assertFalse("wants 8000-10000 a month", host.shows("Ma Li"));
		host.tap("rb_room").item("lv_room", 4);
		assertTrue(host.shows("No clients match these conditions"));
	}

	@Test
	public void keywordSearchesByCodeOrName() {
		signIn("1001");
		host.tap("Clients").tap("action_search").type("search_src_text", "3003").item("lv_search", 1);
		assertTrue(host.top() instanceof CustomFilterResultActivity);
		assertTrue(host.shows("Zhao Yu") && host.shows("Clients found: 1"));
		// The same keyword through search row 2 finds nobody, while row 1 found client code 3003.
		host.back().item("lv_search", 2);
		assertTrue(host.shows("No matching clients"));
	}
}
