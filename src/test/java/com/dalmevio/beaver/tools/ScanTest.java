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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/** A11 scanning a web page's QR code to log in on the web, H3 the QR code of a house's and a client's detail. */
public class ScanTest extends AppTest {

	/** The camera sees a QR code of this payload (as util/Encrypt codes it). */
	static void cameraSees(String sort, String type, String id) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(Encrypt.getEncode(sort, type, id), BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		File f = File.createTempFile("frame", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		System.setProperty("beaver.camera.frame", f.getPath());
	}

	@After
	public void cameraSeesNothing() {
		System.clearProperty("beaver.camera.frame");
	}

	private JSONObject web(String code) {
		return server.store.find("web_logins", "code", code);
	}

	@Test
	public void confirmingTheScannedWebCodeLogsInOnTheWeb() throws Exception {
		signIn("1001");
		cameraSees("login", "web", "K7QD2M");
		host.tap("Tools").tap("扫描二维码").settle(1000);
		assertTrue(host.describe(), host.top() instanceof ScanLoginInActivity);
		assertEquals("scanned", web("K7QD2M").getString("state"));
		assertEquals("dalmevio_1001", web("K7QD2M").getString("user_id"));
		host.tap("btn_sure");
		assertEquals("logged_in", web("K7QD2M").getString("state"));
		assertTrue(host.top() instanceof MainTabActivity);
	}

	@Test
	public void otherCodesUsedCodesAndCancelling() throws Exception {
		signIn("1003");
		cameraSees("house", "sale", "1");
		host.tap("Tools").tap("扫描二维码").settle(1000);
		assertEquals("This code can't be used here.", host.toast());
		assertTrue(host.top() instanceof CaptureActivity);
		cameraSees("login", "web", "B8RW3N");
		host.settle(3000);
		assertTrue(host.describe(), host.top() instanceof ScanLoginInActivity);
		assertEquals("This QR code has been used. Refresh the web page.", host.toast());
		host.tap("btn_sure");
		assertEquals("Scan the QR code again.", host.toast());
		assertEquals("logged_in", web("B8RW3N").getString("state"));
		host.back();
		cameraSees("login", "web", "P4ZX9T");
		host.tap("扫描二维码").settle(1000).tap("btn_cancel");
		assertEquals("cancelled", web("P4ZX9T").getString("state"));
		assertTrue(host.top() instanceof MainTabActivity);
	}

	/** What the detail screen's QR code says: "sort#type#id" (util/Encrypt adds padding after it). */
	private String detailCode() throws Exception {
		Bitmap b = ((BitmapDrawable) ((ImageView) host.find("iv_code")).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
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
