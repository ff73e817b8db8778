/*
 * Sets user 1002's number for anonymous calls from Settings: taking on the login phone, checking a
 * landline by a voice code and a mobile by an SMS code. It also checks that a refused number
 * changes nothing. Each test starts from openSettings. mine() reads the stored number and whether
 * it is verified, so each screen step can be matched against the store.
 */
package com.dalmevio.beaver.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.AnonymousCallCheckingActivity;
import com.dalmevio.beaver.activity.AnonymousConfirmAudioActivity;
import com.dalmevio.beaver.activity.AnonymousConfirmMsgActivity;
import com.dalmevio.beaver.activity.SettingActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** One's own number for anonymous calls, taken on and checked from Settings. */
public class AnonymousNumberTest extends AppTest {

	/**
	 * Joins the stored number and its verified flag. For example, "0106661234 false" while the
	 * voice code is still pending, and "0106661234 true" once it is entered.
	 */
	private String mine() {
		JSONObject me = server.store.find("users", "user_id", "dalmevio_1002");
		return me.getString("anonymous_call_number") + " " + me.getBooleanValue("anonymous_verified");
	}

	private void openSettings() {
		signIn("1002");
		host.tap("Tools").menu("menu_setting");
	}

	@Test
	public void loginPhoneIsTakenOnAndALandlineIsCheckedByAVoiceCode() {
		openSettings();
		// Going on without a check takes on the login phone, 13800001002, at once.
		host.tap("rl_anonymouse_phone").tap("call_unchecked_sure_goon");
		assertEquals("Anonymous calling is on.", host.toast());
		assertEquals("13800001002", host.text("current_anonymouse_phone"));
		// The area code 099 is refused; with 010, prefix and middle are stored joined as
		// 0106661234, still unverified.
		host.tap("rl_anonymouse_phone").tap("modify_call").tap("Landline").type("phone_prefix2", "099")
				.type("phone_mid2", "6661234").menu("menu_save");
		assertEquals("The area code is not valid.", host.toast());
		host.type("phone_prefix2", "010").menu("menu_save");
		assertTrue(host.top() instanceof AnonymousConfirmAudioActivity);
		assertEquals("0106661234 false", mine());
		String code = server.store.find("anonymous_codes", "user_id", "dalmevio_1002").getString("code");
		// The wrong code is whichever of 0000 and 1111 differs from the stored code, so it is
		// wrong whatever code was sent.
		host.type("codeconfim_focuse_edittext", "0000".equals(code) ? "1111" : "0000");
		assertEquals("The code is wrong.", host.toast());
		host.type("codeconfim_focuse_edittext", code);
		assertEquals("0106661234 true", mine());
		host.back().menu("menu_setting");
		// Settings shows the new number only after it reloads, so the test polls with until
		// instead of reading once.
		until("the checked number in Settings", () -> "0106661234".equals(host.text("current_anonymouse_phone")));
	}

	@Test
	public void aColleaguesNumberIsRefusedAndANewMobileWaitsForItsSmsCode() {
		openSettings();
		// 13800001001 is refused with a dialog, and its positive button leads back to Settings.
		host.tap("rl_anonymouse_phone").tap("modify_call").tap("Mobile").type("phone", "13800001001").menu("menu_save");
		assertTrue(host.shows("This number cannot be used for anonymous calls."));
		host.dialogButton("positive");
		assertTrue(host.top() instanceof SettingActivity);
		host.tap("rl_anonymouse_phone").tap("modify_call").tap("Mobile").type("phone", "13911110000").menu("menu_save");
		assertTrue(host.top() instanceof AnonymousConfirmMsgActivity);
		host.back();
		// Until the SMS code is entered, Settings shows the waiting label rather than the number;
		// tapping the row then opens the checking screen.
		until("the number waiting in Settings", () -> "等候启用".equals(host.text("current_anonymouse_phone")));
		host.tap("rl_anonymouse_phone");
		assertTrue(host.top() instanceof AnonymousCallCheckingActivity);
		assertEquals("13911110000", host.text("phone"));
		assertEquals("13911110000 false", mine());
	}

	@Test
	public void aWrongCodeAfterAskingForAnotherCallLeavesTheCallButtonReady() {
		openSettings();
		host.tap("rl_anonymouse_phone").tap("modify_call").tap("Landline").type("phone_prefix2", "010")
				.type("phone_mid2", "6661234").menu("menu_save");
		assertTrue(host.top() instanceof AnonymousConfirmAudioActivity);
		// The code is read after codeconfim_send_btn is tapped, so the test uses the newest one.
		// After a wrong code, the button must read "Call me again" and be enabled.
		host.tap("codeconfim_send_btn");
		String code = server.store.find("anonymous_codes", "user_id", "dalmevio_1002").getString("code");
		host.type("codeconfim_focuse_edittext", "0000".equals(code) ? "1111" : "0000");
		assertEquals("The code is wrong.", host.toast());
		assertEquals("Call me again", host.text("codeconfim_send_btn"));
		assertTrue(host.find("codeconfim_send_btn").isEnabled());
	}
}
