package com.dalmevio.beaver.host;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.CodeConfimActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.activity.SplashActivity;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.module.api.UrlManager;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFDatabase;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.receivers.KFPublicIntentReceiver;

import org.junit.After;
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
	public void startServers() throws ReflectiveOperationException {
		server = Servers.start();
		server.reset();
		ChatServer.reset();
		freshProcess();
		host = new Host();
	}

	/** The services the app started are stopped after each test, as the device ends the app. */
	@After
	public void stopServices() {
		host.stopServices();
	}

	/**
	 * Robolectric keeps the app's classes, and so their static fields, from one test to the next;
	 * a device would start each run in a new process. The app's caches of the previous test's
	 * application (its preferences, API object, token, event listeners, chat receiver and chat database) are dropped here.
	 */
	private static void freshProcess() throws ReflectiveOperationException {
		set(BaseControl.class, "api", EallApplication.getInstance().getApi());
		set(BaseControl.class, "sharePreference", new SharePreferenceWrap());
		set(UrlManager.class, "sharePreferenceWrap", null);
		set(UrlManager.class, "mToken", null);
		set(EventCenter.class, "instance", null);
		set(KFPublicIntentReceiver.class, "sNetworkReceiver", null);
		set(KFDatabase.class, "database", null);
		set(KFDatabase.class, "databaseRO", null);
		set(KFConversationHelper.class, "conversationHelper", null);
		set(KFMessageHelper.class, "messageHelper", null);
		set(EALLUserHelper.class, "userHelper", null);
		set(EALLGroupHelper.class, "groupHelper", null);
	}

	private static void set(Class<?> c, String field, Object value) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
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
		until("the SMS code screen or the main tabs",
				() -> host.top() instanceof CodeConfimActivity || host.top() instanceof MainTabActivity);
		if (host.top() instanceof CodeConfimActivity) {
			host.type("codeconfim_focuse_edittext",
					server.store.find("sms_codes", "user_id", user.getString("user_id")).getString("code"));
		}
		until("the main tabs", () -> host.top() instanceof MainTabActivity);
	}

	/** Lets the app run until the condition holds (the server and the app's threads take their time). */
	protected void until(String what, BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			host.settle(200);
		}
		assertTrue("not reached: " + what + " (on " + host.describe() + ", last toast " + host.toast() + ")",
				condition.getAsBoolean());
	}
}
