/*
 * Drives the log-in screen through the test host against the seeded server and checks what each
 * attempt leads to. toLogIn gets past the guide and fills the form. Each test then taps the log-in
 * button and waits with until for a toast or a new top activity. User 1001 reaches the tabs and
 * gets a stored name and token expiry. User 1002 must pass an SMS code step, and the tests read
 * and change that code's record straight in the server's store.
 */
package com.dalmevio.beaver.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.CodeConfimActivity;
import com.dalmevio.beaver.activity.LoginActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log-in and its refusals, and the SMS code step. */
public class LoginTest extends AppTest {

	/**
	 * Five taps get through the guide: as StartTest shows, four "Next" pages, then "Start" opens
	 * the log-in form.
	 */
	private void toLogIn(String number, String password) {
		host.launch();
		for (int i = 0; i < 5; i++) {
			host.tap("splash_next");
		}
		host.type("login_company", "dalmevio").type("login_number", number).type("login_password", password);
	}

	@Test
	public void logsInAndRefusesEmptyFieldsAndWrongPasswords() {
		// The empty-password toast is asserted at once, without until, so it must show as the tap
		// is handled.
		toLogIn("1001", "");
		host.tap("login_btn");
		assertTrue(ShadowToast.showedToast("Enter your password."));
		// This password is not 1001's; the refusal comes later, so it is awaited, and the log-in
		// screen must still be on top.
		host.type("login_password", "bv1003").tap("login_btn");
		until("refused", () -> ShadowToast.showedToast("Wrong company code, user number or password."));
		assertTrue(host.top() instanceof LoginActivity);
		host.type("login_password", "bv1001").tap("login_btn");
		until("the main tabs", () -> host.top() instanceof MainTabActivity);
		SharePreferenceWrap prefs = new SharePreferenceWrap();
		assertEquals("Ana Li", prefs.getString("user_name", ""));
		// tokenexpire is kept in seconds: times 1000 gives milliseconds, and that must lie in the
		// future.
		assertTrue(prefs.getLong("tokenexpire", 0) * 1000 > System.currentTimeMillis());
	}

	@Test
	public void smsCodeIsCheckedResentAndVerified() {
		toLogIn("1002", "bv1002");
		host.tap("login_btn");
		until("the SMS code screen", () -> host.top() instanceof CodeConfimActivity);
		JSONObject sms = server.store.find("sms_codes", "user_id", "dalmevio_1002");
		String code = sms.getString("code");
		// Always a wrong code: "1111" if the real one is "0000", else "0000"; the code screen must
		// stay.
		host.type("codeconfim_focuse_edittext", code.equals("0000") ? "1111" : "0000");
		assertTrue(host.top() instanceof CodeConfimActivity);
		// The put changes the record the server reads; expiry 5 s ahead, and a resend must push it
		// past 60 s ahead.
		sms.put("expire", System.currentTimeMillis() / 1000 + 5);
		host.tap("bottom_comment");
		until("resent: good for longer", () -> sms.getLongValue("expire") > System.currentTimeMillis() / 1000 + 60);
		host.type("codeconfim_focuse_edittext", code);
		until("the main tabs", () -> host.top() instanceof MainTabActivity);
	}

	@Test
	public void expiredSmsCodeGoesBackToTheLogIn() {
		toLogIn("1002", "bv1002");
		host.tap("login_btn");
		until("the SMS code screen", () -> host.top() instanceof CodeConfimActivity);
		// An expiry of 0 lies in the past, so a resend returns to the log-in instead of renewing.
		server.store.find("sms_codes", "user_id", "dalmevio_1002").put("expire", 0);
		host.tap("bottom_comment");
		until("back at the log-in", () -> host.top() instanceof LoginActivity);
	}
}
