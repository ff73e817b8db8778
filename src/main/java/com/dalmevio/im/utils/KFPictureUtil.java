package com.dalmevio.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class KFPictureUtil {
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;

	/**
	 * Re-encodes the bitmap as JPEG, lowering the quality until it fits in maxKB kilobytes (or the
	 * quality reaches 10), and decodes the result.
	 */
	public static Bitmap compressImage(Bitmap image, int maxKB) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > maxKB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * Decodes the picture file scaled down by a power of two so that it is about 480 x 800 at most.
	 * An unreadable file gives null.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(filePath, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= SMALL_WIDTH || options.outHeight / (sample * 2) >= SMALL_HEIGHT)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return decode(filePath, options);
	}

	private static Bitmap decode(String filePath, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(filePath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
