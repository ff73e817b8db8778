/*
 * Tests walk the house tab and its searches, reading each result as a list of house ids through
 * shown() and comparing it with an expected id order from the stub server. shown() reads either
 * the top screen's pull_refresh_list or, given a page class, the list inside that child page of
 * the MainHousePage tab. Some tests also check the store, such as house_specials after a category
 * is saved, renamed or deleted.
 */
package com.dalmevio.beaver.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.HouseFilterResultActivity;
import com.dalmevio.beaver.activity.HouseSpecialListActivity;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.fragment.HomeCollectedPage;
import com.dalmevio.beaver.fragment.HomeRecentPage;
import com.dalmevio.beaver.fragment.MainHousePage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The house tab: its pages, search, filter, special categories, recent and saved houses. */
public class HouseListsTest extends HouseTestBase {

	/** The ids of the houses a list shows: the top screen's, or the house tab's page of that class. */
	private List<String> shown(Class<? extends Fragment> page) {
		// The given page class must be present on screen; otherwise list stays null and the loop
		// below fails.
		ListView list = null;
		if (page == null) {
			list = (ListView) host.find("pull_refresh_list");
		} else {
			// Pages are child fragments of the MainHousePage tab, not of the activity's own
			// manager, hence the two levels; if several match, the last found is used.
			for (Fragment tab : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
				if (tab instanceof MainHousePage) {
					for (Fragment f : tab.getChildFragmentManager().getFragments()) {
						if (page.isInstance(f)) {
							list = (ListView) f.getView().findViewById(R.id.pull_refresh_list);
						}
					}
				}
			}
		}
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Only HouseEntity rows count; any other item the adapter returns is left out of the
			// ids.
			if (row instanceof HouseEntity) {
				ids.add(((HouseEntity) row).getId());
			}
		}
		return ids;
	}

	@Test
	public void houseTabHasPicksRecentSavedAndFilter() {
		signIn("1001");
		assertTrue(host.shows("Rentals under 6000"));
		assertTrue(host.shows("HD rentals"));
		host.tap("Recent");
		assertEquals("[2002, 2003]", shown(HomeRecentPage.class).toString());
		host.tap("Saved");
		assertEquals("[2005, 2001]", shown(HomeCollectedPage.class).toString());
		host.tap("Filter");
		assertTrue(host.find("btn_filter").isShown());
	}

	@Test
	public void keywordSearchWithThePicturesSwitch() {
		signIn("1001");
		// Item 3 of lv_search is picked in all three runs, so only the pictures switch and the For
		// rent tab change the result.
		host.tap("action_search").type("search_src_text", "Wangjing").item("lv_search", 3);
		assertTrue(host.top() instanceof HouseFilterResultActivity);
		assertEquals("[2008, 2001]", shown(null).toString());
		// With pictures required, the same search narrows from [2008, 2001] to [2001]; switching
		// it off and choosing For rent gives [2008], so each filter is checked alone.
		host.back().check("switch_image", true).item("lv_search", 3);
		assertEquals("[2001]", shown(null).toString());
		host.back().check("switch_image", false).tap("For rent").item("lv_search", 3);
		assertEquals("[2008]", shown(null).toString());
	}

	@Test
	public void filterShowsTheServersHint() {
		signIn("1001");
		// A sale filter on 写字楼 finds nothing but the hint counts one rent listing; switching to
		// For rent must show 2010 and drop the hint.
		host.tap("Filter").tap("写字楼").tap("btn_filter");
		assertEquals("[]", shown(null).toString());
		assertTrue(host.shows("No sale listings match; 1 rent listing does."));
		host.back().tap("For rent").tap("btn_filter");
		assertEquals("[2010]", shown(null).toString());
		assertFalse(host.shows("No sale listings match; 1 rent listing does."));
	}

	@Test
	public void specialCategoryListsItsHouses() {
		signIn("1001");
		host.tap("Rentals under 6000");
		assertTrue(host.top() instanceof HouseSpecialListActivity);
		assertEquals("[2008, 2006, 2004]", shown(null).toString());
	}

	@Test
	public void ownCategoryIsCreatedEditedAndDeleted() {
		signIn("1001");
		// Saving with no title must only toast; the title, a community from row 0 and a save
		// follow.
		host.tap("btn_special_custom").menu("menu_save");
		assertEquals("Give the filter a name.", host.toast());
		host.type("et_title", "Gardens").tap("btn_add").item("community_list", 0);
		host.menu("menu_save");
		assertTrue(host.shows("Gardens"));
		// The saved category's condition holds the community picked from community_list, Wangjing
		// Garden.
		assertEquals("Wangjing Garden", server.store.find("house_specials", "title", "Gardens")
				.getJSONObject("condition").getString("community"));
		host.tap("Gardens");
		// Its list matches the keyword search for Wangjing, [2008, 2001].
		assertEquals("[2008, 2001]", shown(null).toString());
		// Deleting removes the store row and leaves the category's list screen.
		host.menu("action_special_edit").tap("btn_delete").tap("Delete");
		assertFalse(has("house_specials", "title", "Gardens"));
		assertFalse(host.top() instanceof HouseSpecialListActivity);
		assertFalse(host.shows("Gardens"));
		// Renaming keeps id 9101, and the save returns to its list [2004, 2012].
		host.tap("HD rentals").menu("action_special_edit").type("et_title", "Haidian").menu("menu_save");
		assertEquals("Haidian", server.store.find("house_specials", "id", "9101").getString("title"));
		assertEquals("[2004, 2012]", shown(null).toString());
	}

	@Test
	public void viewedAndSavedHousesAreListed() {
		openListing("1001", 1);
		// Row 1 is 2007; after the save and two backs, Recent must start with 2007 and the third
		// house_views entry must be it.
		host.menu("action_detail_collect").back().back().tap("Recent");
		assertEquals("2007", shown(HomeRecentPage.class).get(0));
		assertEquals("2007", server.store.list("house_views").getJSONObject(2).getString("house_id"));
		host.tap("Saved");
		assertEquals("[2007]", shown(HomeCollectedPage.class).toString());
		assertTrue(has("house_collects", "house_id", "2007"));
	}
}
