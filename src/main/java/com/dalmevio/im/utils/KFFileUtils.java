package com.dalmevio.im.utils;

import android.os.Environment;

import java.io.File;

public class KFFileUtils {

	/**
	 * The path for a picture file of this name in the app's picture folder on external storage
	 * (KFTools.SDCARD_PIC_PATH); the folder is created when missing.
	 */
	public static String getPictureWritePath(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + KFTools.SDCARD_PIC_PATH);
		if (!dir.exists())
			dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}
}
