package com.dalmevio.beaver.host;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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
import com.dalmevio.beaver.util.Encrypt;
import com.dalmevio.im.receivers.KFPublicIntentReceiver;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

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

	/**
	 * The services the app started are stopped after each test, as the device ends the app, and the
	 * camera sees nothing again.
	 */
	@After
	public void stopServices() {
		host.stopServices();
		System.clearProperty("beaver.camera.frame");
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

	/**
	 * The camera sees a QR code of this payload (as util/Encrypt codes it, with its random padding).
	 * zxing misses a few sharp, synthetic codes; a held camera's next frame differs, the stand-in's
	 * don't, so the padding is drawn again until the scanner's reader takes the frame.
	 */
	protected static void cameraSees(String sort, String type, String id) throws Exception {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		int[] px = new int[300 * 300];
		while (true) {
			BitMatrix m = new QRCodeWriter().encode(Encrypt.getEncode(sort, type, id), BarcodeFormat.QR_CODE, 300, 300);
			for (int i = 0; i < px.length; i++) {
				px[i] = m.get(i % 300, i / 300) ? 0 : 0xffffff;
			}
			try {
				new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, px))), hints);
				break;
			} catch (NotFoundException e) {
				// drawn again
			}
		}
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 300, 300, px, 0, 300);
		File f = File.createTempFile("frame", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		System.setProperty("beaver.camera.frame", f.getPath());
	}
}
