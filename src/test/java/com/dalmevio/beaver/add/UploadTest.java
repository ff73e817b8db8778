package com.dalmevio.beaver.add;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.ImagePreviewActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.activity.PickedImageActivity;
import com.dalmevio.beaver.activity.ToolsUploadImagActivity;
import com.dalmevio.beaver.activity.VideoPreviewActivity;
import com.dalmevio.beaver.host.AppTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** Photos and a video of the device uploaded for a house, and the upload queue's retry. */
public class UploadTest extends AppTest {

	/** House 2001 (Ana Li's, 3 pictures) from the house tab's first special. */
	private void openHouse() {
		signIn("1001");
		host.tap("Chaoyang homes for sale").item("pull_refresh_list", 2);
		assertTrue(host.describe(), host.top() instanceof HomeDetailActivity);
	}

	/** The notices in the status bar. */
	private static List<Notification> notices() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return Shadows.shadowOf(nm).getAllNotifications();
	}

	/** The titles of the notices in the status bar. */
	private static String notice() {
		StringBuilder b = new StringBuilder();
		for (Notification n : notices()) {
			b.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append('\n');
		}
		return b.toString();
	}

	private JSONArray pictures() {
		return server.store.find("houses", "id", "2001").getJSONArray("pictures");
	}

	/** What the server gives back at a URL (through the proxy setting, as the app reaches it). */
	private static byte[] stored(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static byte[] onDevice(String name) throws Exception {
		return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name).toPath());
	}

	/** Album photos picked, given a position and sent (offline: with no network by then); back on the detail. */
	private void pickAndSend(boolean offline) {
		host.menu("action_detail_upload").tap("subtitle");
		assertEquals("Choose at least one photo.", host.toast());
		host.item("gridview", 0).item("gridview", 1).tap("subtitle");
		assertTrue(host.describe(), host.top() instanceof PickedImageActivity);
		host.item("filter_position", 1).network(!offline);
		host.tap("subtitle").tap("OK");
	}

	@Test
	public void albumPhotosAreUploadedAndAddedToTheHouse() throws Exception {
		host.media("living.png");
		host.media("kitchen.jpg");
		openHouse();
		pickAndSend(false);
		until("two more pictures", () -> pictures().size() == 5);
		// the album lists the newest photo first: the kitchen, which was given the first position
		JSONObject first = pictures().getJSONObject(3);
		assertArrayEquals(onDevice("kitchen.jpg"), stored(first.getString("image")));
		assertEquals("Living room", first.getString("position"));
		assertArrayEquals(onDevice("living.png"), stored(pictures().getJSONObject(4).getString("image")));
	}

	@Test
	public void aVideoIsUploadedInSignedPartsAndAddedToTheHouse() throws Exception {
		host.media("tour.mp4");
		openHouse();
		host.menu("action_detail_video").tap("subtitle");
		assertEquals("请选择上传的视频", host.toast());
		host.item("gridview", 0).tap("subtitle");
		assertTrue(host.describe(), host.top() instanceof VideoPreviewActivity);
		host.tap("subtitle").tap("上传").tap("好的");
		until("the video on the house", () -> pictures().size() == 4);
		String url = pictures().getJSONObject(3).getString("original");
		assertTrue(url, url.endsWith(".mp4"));
		assertArrayEquals(onDevice("tour.mp4"), stored(url));
	}

	@Test
	public void uploadsThatFailedWaitInTheQueueUntilRetried() {
		host.media("living.png");
		host.media("kitchen.jpg");
		openHouse();
		pickAndSend(true);
		until("the failure notice", () -> notice().contains("2张房源照片全部上传失败"));
		host.network(true).back().back().tap("Tools");
		host.tap("上传照片中");
		assertTrue(host.describe(), host.top() instanceof ToolsUploadImagActivity);
		assertTrue("failed rows offer a retry", host.shows("Retry"));
		assertEquals(3, pictures().size());
		host.tap("Retry").tap("Retry");
		until("both photos on the house", () -> pictures().size() == 5);
		assertFalse(host.shows("Retry"));
	}

	/** The failure notice opens the queue over the tabs once; the tabs made again open nothing more. */
	@Test
	public void theQueueOpensOnceFromTheFailureNotice() throws Exception {
		host.media("living.png");
		host.media("kitchen.jpg");
		openHouse();
		pickAndSend(true);
		until("the failure notice", () -> notice().contains("2张房源照片全部上传失败"));
		host.network(true);
		// out of the app: the detail's loading dialog, the detail, the special's list, the tabs
		for (int i = 0; i < 4 && host.top() != null; i++) {
			host.back();
		}
		assertEquals(null, host.top());
		for (Notification n : notices()) {
			n.contentIntent.send();
		}
		host.settle(500);
		assertTrue(host.describe(), host.top() instanceof ToolsUploadImagActivity);
		host.back().recreate();
		assertTrue(host.describe(), host.top() instanceof MainTabActivity);
	}

	@Test
	public void withNoStorageCardNoPhotoIsAddedFromThePreview() {
		host.media("living.png");
		openHouse();
		host.menu("action_detail_upload");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		host.tap("take_photo");
		assertEquals("No storage card.", host.toast());
		host.tap("next");
		assertTrue(host.describe(), host.top() instanceof ImagePreviewActivity);
	}

	@Test
	public void aVideoGoneFromTheDeviceIsNotSent() {
		host.media("tour.mp4");
		openHouse();
		host.menu("action_detail_video");
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/tour.mp4").delete();
		host.item("gridview", 0).tap("subtitle").tap("subtitle");
		assertEquals("视频文件无法获取。", host.toast());
		assertTrue(host.describe(), host.top() instanceof VideoPreviewActivity);
		assertEquals(3, pictures().size());
	}
}
