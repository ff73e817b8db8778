/*
 * Encodes text as a UTF-8 QR code with ZXing and shows it in an ImageView as a black-on-white ARGB
 * bitmap.
 */
package com.dalmevio.beaver.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class CodeCreateUtil {

	/**
	 * Draws the QR code of content, size pixels square, into the image view.
	 */
	public static void createCode(String content, ImageView imageView, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// Width and height come from the matrix instead of size, since the writer sets the final
		// dimensions.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout: with width 200, pixel (3, 2) lands at index 2*200+3 = 403.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		imageView.setImageBitmap(bitmap);
	}
}
