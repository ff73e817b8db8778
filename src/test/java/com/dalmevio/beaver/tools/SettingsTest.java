/*
 * Exercises the settings screen reached from the tools tab. The update tests edit app_release in
 * the fake server's store before acting, and assertInstallerGets then checks both the package
 * saved in the cache directory and the notification whose intent asks the system to install it.
 * The last test turns vibrate off, answers the ringtone picker with an empty result, fakes a
 * mobile data connection for the picture setting, and reopens settings to prove the choices were
 * stored.
 */
package com.dalmevio.beaver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.PicControlActivity;
import com.dalmevio.beaver.activity.SettingActivity;
import com.dalmevio.beaver.host.AppTest;
import com.dalmevio.im.db.EALLUserHelper;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The update check, and the ringtone, vibrate and picture settings. */
public class SettingsTest extends AppTest {

	private void openSettings() {
		signIn("1001");
		host.tap("Tools").menu("menu_setting");
		assertTrue(host.describe(), host.top() instanceof SettingActivity);
	}

	@Test
	public void updateCheckDownloadsTheNewPackageForTheInstaller() throws Exception {
		// At 1.6.1 the check finds nothing new; raising the same record to 1.7.0 is all it takes
		// for the next tap to download.
		server.store.root.getJSONObject("app_release").put("version", "1.6.1");
		openSettings();
		host.tap("fl_checkupdate");
		assertEquals("没有发现更新的版本", host.toast());
		server.store.root.getJSONObject("app_release").put("version", "1.7.0");
		// settle gives the download two seconds of run time before the file and notification are
		// checked.
		host.tap("fl_checkupdate").settle(2000);
		assertInstallerGets();
	}

	/** A forced release rides on any reply; its dialog can't be left and downloads the package. */
	@Test
	public void forcedUpdateOnAnyReplyDownloadsTheNewPackage() throws Exception {
		openSettings();
		// The flag is set after settings have loaded, so the forced dialog can only come from the
		// reply to the following tap.
		server.store.root.getJSONObject("app_release").put("force", 1);
		host.tap("tv_updateall");
		// Back does not close the forced dialog: settings stay on top and its positive button can
		// still be pressed.
		host.back();
		assertTrue(host.top() instanceof SettingActivity);
		host.dialogButton("positive").settle(2000);
		// Confirming the forced update closes the app's screen, so nothing is on top or the top
		// screen is finishing.
		assertTrue(host.top() == null || host.top().isFinishing());
		assertInstallerGets();
	}

	private static void assertInstallerGets() throws Exception {
		// The name carries the 1.7.0 release the tests set; with another version the file would
		// not exist and opening it as a zip would throw.
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DalmevioApp_latest_trunk1.7.0.apk");
		try (ZipFile zip = new ZipFile(apk)) {
			// Finding an entry inside the zip shows the whole package body was written, not merely
			// that a file was created.
			assertNotNull(zip.getEntry("version.txt"));
		}
		// installing is the device's: the finished download's notification opens the package
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) takes the first posted notification as the finished download's.
		Notification done = shadowOf(nm).getAllNotifications().get(0);
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void ringtoneVibrateAndPicturesOnMobileDataAreKept() {
		openSettings();
		SharePreferenceWrap prefs = new SharePreferenceWrap();
		host.check("vibrate_switch", false);
		assertFalse(EALLUserHelper.getUserHelper(host.top()).getVibrate("dalmevio", "dalmevio_1001"));
		// the system's ringtone picker: silence
		host.answer(RingtoneManager.ACTION_RINGTONE_PICKER, Activity.RESULT_OK, new Intent()).tap("current_tone");
		assertEquals("-1", prefs.getString("ringtone", ""));
		assertEquals("Silent", host.text("current_tone"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Fakes an active, connected mobile network so the picture control sees mobile data rather
		// than Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		host.tap("rl_piccontrol");
		assertTrue(host.top() instanceof PicControlActivity);
		host.tap("change_auto");
		// Choosing auto while on mobile data leaves pictures off and stores 1 under newowork_img,
		// yet the label still shows the auto choice.
		assertEquals("Pictures are off. Change it in Settings.", host.toast());
		assertEquals(1, prefs.getInt("newowork_img", 0));
		assertEquals("自动", host.text("current_piccontrol"));
		// Reopening settings rebuilds the screen from stored values, so the switch and the tone
		// label prove they were kept.
		host.back().menu("menu_setting");
		assertFalse(((android.widget.CompoundButton) host.find("vibrate_switch")).isChecked());
		assertEquals("Silent", host.text("current_tone"));
	}
}
