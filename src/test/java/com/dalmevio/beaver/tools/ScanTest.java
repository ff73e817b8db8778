/*
 * Checks the QR code scanner and the codes shown on detail screens. Each scan test sets what the
 * fake camera sees with cameraSees, opens the scanner from the tools tab and waits with until,
 * since the scan and the server's replies arrive on their own. The web-login state is read
 * straight from the fake server's web_logins records. detailCode turns a detail screen's bitmap
 * back into text with the QR reader, so the last test compares decoded content, not pixels.
 */
package com.dalmevio.beaver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.activity.ScanLoginInActivity;
import com.dalmevio.beaver.host.AppTest;
import com.dalmevio.beaver.util.Encrypt;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;

/** Scanning a web page's QR code to log in on the web, and the QR code of a house's and a client's detail. */
public class ScanTest extends AppTest {

	/**
	 * The tests call getString on this result directly, so each code they pass must already have a
	 * record in the store.
	 */
	private JSONObject web(String code) {
		return server.store.find("web_logins", "code", code);
	}

	@Test
	public void confirmingTheScannedWebCodeLogsInOnTheWeb() throws Exception {
		signIn("1001");
		cameraSees("login", "web", "K7QD2M");
		host.tap("Tools").tap("扫描二维码");
		until("the web log-in screen", () -> host.top() instanceof ScanLoginInActivity);
		// The state becomes scanned as soon as the app reports the scan, before any button is
		// pressed, and user_id is filled by that report.
		until("the scan told to the server", () -> "scanned".equals(web("K7QD2M").getString("state")));
		assertEquals("dalmevio_1001", web("K7QD2M").getString("user_id"));
		host.tap("btn_sure");
		assertEquals("logged_in", web("K7QD2M").getString("state"));
		assertTrue(host.top() instanceof MainTabActivity);
	}

	@Test
	public void otherCodesUsedCodesAndCancelling() throws Exception {
		signIn("1003");
		cameraSees("house", "sale", "1");
		host.tap("Tools").tap("扫描二维码");
		until("the refusal", () -> "This code can't be used here.".equals(host.toast()));
		assertTrue(host.top() instanceof CaptureActivity);
		// The scanner stays on top after the refusal, so changing what the camera sees is enough
		// for it to read the next code without reopening it.
		cameraSees("login", "web", "B8RW3N");
		until("the web log-in screen", () -> host.top() instanceof ScanLoginInActivity);
		until("the used code's tip", () -> "This QR code has been used. Refresh the web page.".equals(host.toast()));
		host.tap("btn_sure");
		assertEquals("Scan the QR code again.", host.toast());
		// The used code was logged_in before the scan and confirming leaves it that way.
		assertEquals("logged_in", web("B8RW3N").getString("state"));
		host.back();
		cameraSees("login", "web", "P4ZX9T");
		host.tap("扫描二维码");
		until("the web log-in screen", () -> host.top() instanceof ScanLoginInActivity);
		host.tap("btn_cancel");
		assertEquals("cancelled", web("P4ZX9T").getString("state"));
		assertTrue(host.top() instanceof MainTabActivity);
	}

	/** What the detail screen's QR code says: "sort#type#id" (util/Encrypt adds padding after it). */
	private String detailCode() throws Exception {
		Bitmap b = ((BitmapDrawable) ((ImageView) host.find("iv_code")).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// PURE_BARCODE lets the ZXing reader treat the bitmap as nothing but the code on a plain
		// margin, the way the app renders it.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// Only the first three '#'-separated fields are rejoined, so anything after the id is
		// dropped: "house#sale#2008#..." gives "house#sale#2008".
		String[] p = Encrypt.getDecode(text).split("#");
		return p[0] + "#" + p[1] + "#" + p[2];
	}

	@Test
	public void detailScreensShowTheirHouseOrClientCode() throws Exception {
		signIn("1001");
		host.tap("Clients").item("pull_refresh_list", 1);
		assertTrue(host.top() instanceof CustomDetailActivity);
		assertEquals("client#rent#3010", detailCode());
		host.back().tap("Houses").tap("Chaoyang homes for sale").item("pull_refresh_list", 0);
		assertTrue(host.top() instanceof HomeDetailActivity);
		assertEquals("house#sale#2008", detailCode());
	}
}
