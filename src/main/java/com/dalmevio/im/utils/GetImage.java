/*
 * Sorts an image path into one of five kinds, tested in order: null or empty, any "http" prefix
 * (including "https"), exactly "m" or "f", and otherwise a local path.
 */
package com.dalmevio.im.utils;

public class GetImage {
	public static final int IMAGE_NULL = -1;
	public static final  int IMAGE_NET = 0;
	public static final int IMAGE_DEFAULT_MAN = 1;
	public static final int IMAGE_DEFAULT_WOMAN = 2;
	public static final int IMAGE_LOCAL = 3;
	public static int getType(String imagePath){
		if (imagePath==null||"".equals(imagePath)) {
			return IMAGE_NULL;
		}else if(imagePath.startsWith("http")) {
			return IMAGE_NET;
		}else if("m".equals(imagePath)) {
			return IMAGE_DEFAULT_MAN;
		}else if("f".equals(imagePath)) {
			return IMAGE_DEFAULT_WOMAN;
		}else {
			return IMAGE_LOCAL;
		}
	}
}
