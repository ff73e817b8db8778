package com.dalmevio.beaver.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.dalmevio.beaver.activity.AddHouseSecondStepActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.ShowMapViewActivity;
import com.dalmevio.beaver.host.AppTest;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The controls' calls as the screens make them (ControlFactory, the interceptors, ActivityHandler).
 * While the test thread, which is also the main thread, holds the server's store, the server
 * answers nothing: a call that came back meanwhile runs on another thread.
 */
public class AsyncControlTest extends AppTest {

	/** A quick double tap on the owner's phone: one request, answered on the screen by name. */
	@Test
	public void atomCallRunsOffTheMainThreadOnceAndCallsTheScreenBack() {
		StringBuffer log = new StringBuffer();
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				log.append((char) b);
			}
		}, true));
		try {
			openListing(2);
			synchronized (server.store) {
				View see = host.find("home_detail_see_phone");
				see.performClick();
				see.performClick();
				host.settle(1000);
				assertEquals(5, quota());
				assertFalse(host.shows("13911112001"));
			}
			until("the phone shown by getPhoneCallBack", () -> host.shows("13911112001"));
			host.settle(1000);
			assertEquals(4, quota());
			assertEquals(1, log.toString().split("house/viewPhoneNumber -> ", -1).length - 1);
		} finally {
			System.setOut(out);
		}
	}

	/** Saving the house, then the map on top before the reply: saved, but the screen hears nothing. */
	@Test
	public void replyToAStoppedScreenIsDropped() {
		openListing(1);
		Activity detail = host.top();
		synchronized (server.store) {
			host.menu("action_detail_collect").tap("iv_map");
			assertTrue(host.top() instanceof ShowMapViewActivity);
		}
		until("the house saved", () -> server.store.find("house_collects", "house_id", "2007") != null);
		host.settle(1000).back();
		assertSame(detail, host.top());
		assertNotEquals("Saved to your houses.", host.toast());
	}

	/**
	 * A company district with no areas makes SingleControl.getDistrictSetting throw: step 2 of
	 * adding a house gets no callback (no districts, no toast) and the app goes on.
	 */
	@Test
	public void throwingCallSendsNothing() {
		server.store.root.getJSONObject("prefetch").getJSONObject("filter").getJSONArray("district")
				.getJSONObject(3).put("children", new JSONArray());
		signIn("1001");
		host.menu("action_add").item("add_house", 0);
		host.type("et_name", "Liu Yang").type("et_phone", "13912345678").item("sp_namecal", 1).menu("menu_next");
		until("step 2", () -> host.top() instanceof AddHouseSecondStepActivity);
		host.settle(2000);
		assertTrue(host.top() instanceof AddHouseSecondStepActivity);
		assertNull(((Spinner) host.find("sp_district")).getAdapter());
		assertNull(host.toast());
	}

	/** Row 1 is house 2007 (not saved), row 2 house 2001 (owner's phone not seen yet). */
	private void openListing(int row) {
		signIn("1001");
		host.tap("Chaoyang homes for sale").item("pull_refresh_list", row);
		assertTrue(host.top() instanceof HomeDetailActivity);
	}

	private int quota() {
		return server.store.find("house_phone_quota", "user_id", "dalmevio_1001").getIntValue("times");
	}
}
