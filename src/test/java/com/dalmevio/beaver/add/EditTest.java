/*
 * Edits a saved house and a saved client from their detail screens, then checks the editor's
 * prefilled values and the records in the server's store. openListing signs in and opens a row of
 * the "Chaoyang homes for sale" special. Only the agent who added a house may open it for editing;
 * another agent's house is refused with a toast.
 */
package com.dalmevio.beaver.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.activity.EditDetailActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** Editing a saved house or client from its detail. */
public class EditTest extends AppTest {

	/** The row-th house of "Chaoyang homes for sale" (2008 by 1002, 2007, 2001 by 1001, newest first). */
	private void openListing(String number, int row) {
		signIn(number);
		host.tap("Chaoyang homes for sale").item("pull_refresh_list", row);
		assertTrue(host.describe(), host.top() instanceof HomeDetailActivity);
	}

	@Test
	public void ownHouseAndClientAreEditedWithTheirSavedValues() {
		// Row 2 is house 2001, added by 1001, so its editor opens; the saved price 680 is
		// prefilled.
		openListing("1001", 2);
		host.menu("action_detail_edit");
		assertTrue(host.describe(), host.top() instanceof EditDetailActivity);
		assertEquals("680", host.text("price/et_text"));
		host.type("price/et_text", "655").type("title/et_text", "Wangjing Garden 3-bed, new price").menu("menu_submit");
		assertEquals("Saved.", host.toast());
		until("the detail with the new title", () -> host.top() instanceof HomeDetailActivity
				&& host.shows("Wangjing Garden 3-bed, new price"));
		assertEquals("655", server.store.find("houses", "id", "2001").getJSONObject("sell_price").getString("amount"));
		// recommend_tag was not touched in the editor and must come back unchanged.
		assertEquals("[\"Near metro\"]", server.store.find("houses", "id", "2001").getString("recommend_tag"));

		// Two backs return to the tabs; the first client row is 3001.
		host.back().back().tap("Clients").item("pull_refresh_list", 0);
		assertTrue(host.describe(), host.top() instanceof CustomDetailActivity);
		host.menu("custom_detail_edit");
		host.type("price_range/et_text2", "1200").menu("menu_submit");
		until("back on the client", () -> host.top() instanceof CustomDetailActivity);
		// Only the upper bound was retyped; the lower bound 600 is kept.
		assertEquals("[600,1200]", server.store.find("clients", "id", "3001").getString("price_range"));
	}

	@Test
	public void anotherAgentsHouseIsNotOpenedForEditing() {
		// Row 0 is house 2008, added by 1002, so 1001's edit request is refused and the detail
		// stays on top.
		openListing("1001", 0);
		host.menu("action_detail_edit");
		assertEquals("Only the agent who added this house can change it.", host.toast());
		assertTrue(host.describe(), host.top() instanceof HomeDetailActivity);
	}
}
