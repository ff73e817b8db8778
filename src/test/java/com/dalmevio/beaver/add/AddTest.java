/*
 * Adds houses and clients through the add screens and checks both the screens reached and the
 * records the server's store holds. houseFirstStep and houseSecondStep fill the first two house
 * steps. Each test then either completes the third step or stops at a refusal or duplicate screen.
 * Refused or duplicate adds must leave the seeded 12 houses unchanged. Fields on the third step
 * are addressed as container/field ids such as "price/et_text".
 */
package com.dalmevio.beaver.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.AddHouseFinishSure;
import com.dalmevio.beaver.activity.AddHouseSecondStepActivity;
import com.dalmevio.beaver.activity.AddThridStepActivity;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.ValideResultActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** Adding a house in three steps and a client in two, and what the steps check. */
public class AddTest extends AppTest {

	/** Signed in, the house tab's + menu, a house for sale of the first purpose, the owner's name and phone. */
	private void houseFirstStep(String name, String phone) {
		signIn("1001");
		// Index 0 of the add menu's list starts a house here, and a client when the Clients tab is
		// open.
		host.menu("action_add").item("add_house", 0);
		host.type("et_name", name).item("sp_namecal", 1).type("et_phone", phone).menu("menu_next");
	}

	/** Chaoyang, the first community the search offers (Wangjing Garden), then the address. */
	private void houseSecondStep(String building, String unit, String number) {
		// District index 1 is saved as "Chaoyang", as the first test asserts.
		host.item("sp_district", 1).tap("tv_community").item("community_list", 0);
		host.type("et_building", building).type("et_unit", unit).type("et_number", number).menu("menu_next");
	}

	@Test
	public void aHouseIsAddedInThreeStepsAndShownOnItsDetail() {
		houseFirstStep("Wang Fang", "13911115555");
		assertTrue(host.describe(), host.top() instanceof AddHouseSecondStepActivity);
		// The unit is left empty; the saved address then reads "Building 9, 1801", with no unit
		// part.
		houseSecondStep("9", "", "1801");
		assertTrue(host.describe(), host.top() instanceof AddThridStepActivity);
		host.type("title/et_text", "Bright 2-bed in Wangjing").type("price/et_text", "560").type("area/et_text", "89")
				.item("room/spinner", 2).type("floor/et_text", "18").type("floor_number/et_text", "26").menu("menu_submit");
		assertTrue(host.describe(), host.top() instanceof AddHouseFinishSure);
		// tv_uplater leaves the finish screen straight for the new house's detail.
		host.tap("tv_uplater");
		until("the new house's detail", () -> host.top() instanceof HomeDetailActivity && host.shows("Bright 2-bed in Wangjing"));
		JSONObject h = server.store.find("houses", "title", "Bright 2-bed in Wangjing");
		assertEquals("Wangjing Garden", h.getString("community"));
		assertEquals("Chaoyang", h.getString("district"));
		assertEquals("Building 9, 1801", h.getString("address"));
		assertEquals("13911115555", h.getJSONObject("owner").getJSONArray("phones").getString(0));
		assertEquals("560", h.getJSONObject("sell_price").getString("amount"));
		assertEquals(2, h.getIntValue("room"));
		// The agent id is the company code and the user number joined by an underscore.
		assertEquals("dalmevio_1001", h.getJSONObject("input_agent").getString("user_id"));
	}

	@Test
	public void theOwnersOtherHousesMayBeSkippedButNotAHouseAtTheSameAddress() {
		// This phone belongs to an owner with other houses, so the duplicate screen offers a way
		// on through ll_continue.
		houseFirstStep("Zhang Wei", "13911112001");
		assertTrue(host.describe(), host.top() instanceof ValideResultActivity);
		assertTrue(host.shows("Similar houses already exist. You can still go on."));
		assertTrue(host.shows("Wangjing Garden 3-bed 128 m2"));
		host.tap("ll_continue");
		assertTrue(host.describe(), host.top() instanceof AddHouseSecondStepActivity);
		// Building 3, unit 2, 1201 matches a saved house; the bottom bar is gone, so there is no
		// way on, and the count stays 12.
		houseSecondStep("3", "2", "1201");
		assertTrue(host.describe(), host.top() instanceof ValideResultActivity);
		assertTrue(host.shows("This house already exists."));
		assertEquals(View.GONE, host.find("ll_bottom").getVisibility());
		assertEquals(12, server.store.list("houses").size());
	}

	@Test
	public void missingPlaceAddressOrRequiredFieldIsAskedForAndNothingIsSaved() {
		houseFirstStep("Wang Fang", "13911115555");
		// Next with no place chosen; the next toast comes once the community is set but building
		// and number are not.
		host.menu("menu_next");
		assertEquals("Choose the district and community first.", host.toast());
		host.item("sp_district", 1).tap("tv_community").item("community_list", 0).menu("menu_next");
		assertEquals("Enter the building and the door number.", host.toast());
		host.type("et_building", "9").type("et_number", "1801").menu("menu_next");
		// Only the title is filled, so submitting stops at the missing-price toast on the third
		// step.
		host.type("title/et_text", "No price yet").menu("menu_submit");
		assertEquals("请输入Price", host.toast());
		assertTrue(host.top() instanceof AddThridStepActivity);
		assertEquals(12, server.store.list("houses").size());
	}

	@Test
	public void aClientIsAddedInTwoStepsAndShownOnItsDetail() {
		signIn("1001");
		host.tap("Clients").menu("action_add").item("add_house", 0);
		// A client skips the address step: its second step is already AddThridStepActivity.
		// sp_namecal index 2 gives the saved name "Ms. Zhou Lan".
		host.type("et_name", "Zhou Lan").item("sp_namecal", 2).type("et_phone", "13912340000").menu("menu_next");
		assertTrue(host.describe(), host.top() instanceof AddThridStepActivity);
		host.item("area/filter_spinner_district", 1).item("area/filter_spinner_district_child", 1)
				.type("price_range/et_text1", "500").type("price_range/et_text2", "800").menu("menu_submit");
		until("the new client's detail", () -> host.top() instanceof CustomDetailActivity && host.shows("Ms. Zhou Lan"));
		JSONObject c = server.store.find("clients", "name", "Ms. Zhou Lan");
		// districts and price_range are saved as JSON arrays, the range as the two numbers typed.
		assertEquals("[\"Wangjing\"]", c.getString("districts"));
		assertEquals("[500,800]", c.getString("price_range"));
		assertEquals(2, c.getIntValue("rental_state"));
		assertEquals("dalmevio_1001", c.getString("owner_id"));
	}

	@Test
	public void aClientWithTheSamePhoneAndNeedIsNotAddedAgain() {
		signIn("1001");
		host.tap("Clients").menu("action_add").item("add_house", 0);
		// This phone with the same need matches a saved client, so no bottom bar is shown to go
		// on.
		host.type("et_name", "Liu Yi").item("sp_namecal", 1).type("et_phone", "13930003001").menu("menu_next");
		assertTrue(host.describe(), host.top() instanceof ValideResultActivity);
		assertTrue(host.shows("This client already exists."));
		assertFalse(host.find("ll_bottom").isShown());
	}

	@Test
	public void aPhoneWithThe0086PrefixIsTakenWhenItsDigitsRepeatThePrefix() {
		// The number repeats "0086" after the prefix; the test expects it accepted, reaching the
		// second step.
		houseFirstStep("Wang Fang", "0086 13900860086");
		assertTrue(host.describe(), host.top() instanceof AddHouseSecondStepActivity);
	}

	@Test
	public void aTypeChosenAfterARefusedNextIsSentWithoutTheEarlierTypesAccess() {
		// Entry 1 of the config's "new" list is given a Private/Public access choice before
		// sign-in, so the prefetch picks it up.
		server.store.root.getJSONObject("prefetch").getJSONObject("config").getJSONObject("house").getJSONArray("new")
				.getJSONObject(1).put("access", JSON.parseArray("[{\"name\": \"Private\", \"value\": \"private\"}, {\"name\": \"Public\", \"value\": \"public\"}]"));
		signIn("1001");
		host.menu("action_add").item("add_house", 0);
		// Next on "For rent" with empty fields must be refused with a toast starting with the same
		// text as the missing-price one.
		host.tap("For rent").menu("menu_next");
		assertTrue(host.toast(), host.toast().startsWith("请输入"));
		host.tap("For sale").type("et_name", "Wang Fang").item("sp_namecal", 1).type("et_phone", "13911115555").menu("menu_next");
		houseSecondStep("9", "", "1801");
		host.type("title/et_text", "Quiet 2-bed in Wangjing").type("price/et_text", "560").type("area/et_text", "89")
				.item("room/spinner", 2).type("floor/et_text", "18").type("floor_number/et_text", "26").menu("menu_submit").tap("tv_uplater");
		until("the new house's detail", () -> host.top() instanceof HomeDetailActivity);
		JSONObject h = server.store.find("houses", "title", "Quiet 2-bed in Wangjing");
		// After switching to "For sale" and completing the steps, the saved house's access must be
		// "public".
		assertEquals("public", h.getString("access"));
	}
}
