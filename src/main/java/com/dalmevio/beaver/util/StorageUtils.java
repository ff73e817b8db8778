package com.dalmevio.beaver.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Cache files of downloads and readable sizes.
 */
public class StorageUtils {

	/**
	 * The external cache directory when preferExternal and storage is mounted, else the internal
	 * one.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File dir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The cache file of a download: the md5 of its url with the type as extension.
	 */
	public static File getFile(Context context, String url, String type) {
		return new File(getCacheDirectory(context, true), StringUtils.md5(url) + "." + type);
	}

	public static String getFormatFromByte(String size) {
		return getFormatFromByte(Long.parseLong(size.trim()));
	}

	/**
	 * For example 512 gives "512B", 1536 gives "1.5K" and 3145728 gives "3M".
	 */
	public static String getFormatFromByte(long size) {
		DecimalFormat format = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "M";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "G";
	}
}
