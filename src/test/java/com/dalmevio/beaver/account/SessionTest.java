/*
 * Covers the account actions reached from Settings, each driven by taps and checked through
 * toasts, the top activity, stored preferences and the server's store. openSettings is the shared
 * entry point. Each test signs in first, since Settings sits under the Tools tab. The session
 * tests change tokens on the server side, then wait for the next sync request to end at the
 * log-in.
 */
package com.dalmevio.beaver.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.LoginActivity;
import com.dalmevio.beaver.activity.SettingActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change password, log out, forced log-out and sync all data: all from Settings. */
public class SessionTest extends AppTest {

	/**
	 * Opening Settings is asserted at once, so the menu action must open SettingActivity as it is
	 * handled.
	 */
	private void openSettings() {
		host.tap("Tools").menu("menu_setting");
		assertTrue(host.top() instanceof SettingActivity);
	}

	/**
	 * Toasts can come after a server reply, so each one is polled with until rather than asserted
	 * once.
	 */
	private void toast(String text) {
		until("toast " + text, () -> ShadowToast.showedToast(text));
	}

	@Test
	public void changesThePasswordAfterCheckingTheOldOne() {
		signIn("1001");
		openSettings();
		host.tap("tv_editPas");
		// The confirmation differs from the new password on purpose, which must be refused before
		// anything is saved.
		host.type("editor_pas_old", "bv1001").type("editor_pas_new", "new1001").type("editor_pas_confirm", "new1002");
		host.tap("editor_pas_save");
		toast("The two new passwords differ.");
		// Now the new passwords match but the old one is wrong, so the old-password check is
		// reached.
		host.type("editor_pas_old", "wrong").type("editor_pas_confirm", "new1001").tap("editor_pas_save");
		toast("The old password is wrong.");
		host.type("editor_pas_old", "bv1001").tap("editor_pas_save");
		// The success text is read from the app's resources; afterwards the server must hold
		// "new1001".
		toast(RuntimeEnvironment.getApplication().getString(R.string.editor_success));
		assertTrue(host.top() instanceof SettingActivity);
		assertEquals("new1001", server.store.find("users", "number", "1001").getString("password"));
	}

	@Test
	public void logsOutToTheLogIn() {
		signIn("1001");
		openSettings();
		// confirm_rl confirms the log-out dialog; the token is cleared but the number stays in the
		// log-in form.
		host.tap("tv_loginout").tap("confirm_rl");
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals("", new SharePreferenceWrap().getString("token", ""));
		assertEquals("1001", host.text("login_number"));
	}

	@Test
	public void expiredOrReplacedSessionEndsAtTheLogIn() {
		signIn("1001");
		openSettings();
		// With all tokens expired on the server, the next sync request must end in the expiry
		// toast and the log-in.
		server.store.expireTokens();
		host.tap("tv_updateall");
		toast("Your session has expired. Please log in again.");
		until("the log-in", () -> host.top() instanceof LoginActivity);
		host.type("login_password", "bv1001").tap("login_btn");
		// Any screen other than the log-in counts as signed in again.
		until("the main tabs again", () -> !(host.top() instanceof LoginActivity));
		openSettings();
		// A new token for 1001 leaves the app's token stale, which must give the other-device
		// toast.
		server.store.newToken(server.store.find("users", "number", "1001"));
		host.tap("tv_updateall");
		toast("Your account was logged in on another device.");
		until("the log-in", () -> host.top() instanceof LoginActivity);
	}

	@Test
	public void syncsChangedData() {
		signIn("1001");
		openSettings();
		host.tap("tv_updateall");
		toast("数据已同步");
		JSONObject user = new JSONObject();
		// putAll copies 1003's top-level fields; the id, number and name are then set to make a
		// new user, 1004.
		user.putAll(server.store.find("users", "number", "1003"));
		user.put("user_id", "1004");
		user.put("number", "1004");
		user.put("user_name", "Dan Ho");
		server.store.list("users").add(user);
		host.tap("tv_updateall");
		toast(RuntimeEnvironment.getApplication().getString(R.string.update_success));
		// The synced contacts kept in preferences must now include the new user.
		assertTrue(new SharePreferenceWrap().getJSONArray("contact", null).toString().contains("Dan Ho"));
	}
}
