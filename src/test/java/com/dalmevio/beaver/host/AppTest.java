package com.dalmevio.beaver.host;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.CodeConfimActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.activity.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** Base of the app's tests: the server replacements run, their data back at the seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;
	protected Host host;

	@Before
	public void startServers() {
		server = Servers.start();
		server.reset();
		host = new Host();
	}

	/**
	 * Launches the app and logs in as the seeded user of that number (company "dalmevio") through
	 * the guide, the log-in screen and, when asked, the SMS code screen; returns on the main tabs.
	 */
	protected void signIn(String number) {
		JSONObject user = server.store.find("users", "number", number);
		host.launch();
		for (int i = 0; i < 5 && host.top() instanceof SplashActivity; i++) {
			host.tap("splash_next");
		}
		host.type("login_company", "dalmevio").type("login_number", number)
				.type("login_password", user.getString("password")).tap("login_btn");
		boolean typed = false;
		for (int i = 0; i < 50 && !(host.top() instanceof MainTabActivity); i++) {
			if (!typed && host.top() instanceof CodeConfimActivity) {
				typed = true;
				host.type("codeconfim_focuse_edittext",
						server.store.find("sms_codes", "user_id", user.getString("user_id")).getString("code"));
			}
			host.settle(200);
		}
		assertTrue("not on the main tabs: " + host.describe() + ", " + host.toast(), host.top() instanceof MainTabActivity);
	}
}
