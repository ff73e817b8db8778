/*
 * Checks a phone number typed by the user and returns a PhoneValideEntity that is marked valid,
 * with the cleaned digits, only on success. isValide cleans the input with PhoneNumFilter, then
 * sends numbers starting with 1 to the mobile check and all others to the landline check, and each
 * check filters again. Every rejection shows a toast through TipTool and returns an entity left in
 * its default state.
 */
package com.dalmevio.beaver.util;

import android.app.Activity;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.PhoneValideEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话号码验证工具
 */
public class TelephoneNumUtil {

	private TelephoneNumUtil() {

	}

	/**
	 * 验证是否是有效的电话号码（手机或座机）
	 */
	public static PhoneValideEntity isValide(Activity context, String phoneNum) {
		PhoneValideEntity mValideEntity = new PhoneValideEntity();
		if (phoneNum == null || "".equals(phoneNum)) {
			TipTool.onCreateToastDialog(context,
					context.getString(R.string.number_err5));
			return mValideEntity;
		}
		phoneNum = PhoneNumFilter(context, phoneNum);
		if ("".equals(phoneNum)) {
			return mValideEntity;
		}
		if (phoneNum.startsWith("1")) {
			return isValideMobile(context, phoneNum);
		}
		return isValideLandline(context, phoneNum);
	}

	/**
	 * 验证是否是有效的手机号码
	 */
	public static PhoneValideEntity isValideMobile(Activity context,
			String phoneNum) {
		phoneNum = PhoneNumFilter(context, phoneNum);
		PhoneValideEntity mValideEntity = new PhoneValideEntity();
		if (phoneNum.length() != 11) {
			TipTool.onCreateToastDialog(context,
					context.getString(R.string.number_err4));
			return mValideEntity;
		}
		// The length is already fixed at 11, so this requires a leading 1 followed by ten digits;
		// find() is enough because $ anchors the end.
		String MobileMatchStr = "(1+\\d{10})$";
		Pattern pat = Pattern.compile(MobileMatchStr);
		Matcher mat = pat.matcher(phoneNum);
		if (mat.find()) {
			mValideEntity.setValide(true);
			mValideEntity.setPhoneResult(phoneNum);
		} else {
			TipTool.onCreateToastDialog(context,
					context.getString(R.string.number_err4));
		}
		return mValideEntity;
	}

	/**
	 * 验证是否是有效的座机号码
	 */
	public static PhoneValideEntity isValideLandline(Activity context,
			String phoneNum) {
		phoneNum = PhoneNumFilter(context, phoneNum);
		PhoneValideEntity mValideEntity = new PhoneValideEntity();
		// Only digits are kept. 7 to 8 digits not starting with 0 pass as a local number, while 11
		// to 12 digits starting with 0 must also begin with an area code found by matchPostCode.
		phoneNum = phoneNum.replaceAll("[^0-9]", "");
		if (phoneNum.length() >= 7 && phoneNum.length() <= 8
				&& !phoneNum.startsWith("0")) {
			mValideEntity.setValide(true);
			mValideEntity.setPhoneResult(phoneNum);
		} else if (phoneNum.length() >= 11 && phoneNum.length() <= 12
				&& phoneNum.startsWith("0")
				&& matchPostCode(context, phoneNum)) {
			mValideEntity.setValide(true);
			mValideEntity.setPhoneResult(phoneNum);
		} else {
			TipTool.onCreateToastDialog(context,
					context.getString(R.string.number2_err3));
		}
		return mValideEntity;
	}

	/**
	 * 去掉电话中特殊字符
	 */
	private static String PhoneNumFilter(Activity context, String phoneNum) {
		// Keeps digits, '+' and '|', since '|' is literal inside a character class. A leading 0086
		// or +86 is removed; any other '+' or "00" prefix shows a toast and returns "".
		phoneNum = phoneNum.replaceAll("[^0-9|\\+]", "");
		if (phoneNum.startsWith("0086")) {
			phoneNum = phoneNum.substring(4);
		}
		if (phoneNum.startsWith("+86")) {
			phoneNum = phoneNum.replace("+86", "");
		}
		if (phoneNum.startsWith("+") || phoneNum.startsWith("00")) {
			TipTool.onCreateToastDialog(context,
					context.getString(R.string.number_err1));
			return "";
		}
		return phoneNum;
	}

	/**
	 * 是否以正确的区号开头
	 */
	public static boolean matchPostCode(Activity context, String phoneNum) {
		// Reads the raw num resource one prefix per line and returns true at the first prefix the
		// number starts with. A read error or no match gives false, and the reader is closed
		// either way.
		InputStream is = context.getResources().openRawResource(R.raw.num);
		BufferedReader br;
		br = new BufferedReader(new InputStreamReader(is));
		String line;
		try {
			line = br.readLine();
			while (line != null) {
				if (phoneNum.startsWith(line))
					return true;
				line = br.readLine();
			}
		} catch (IOException e) {
		} finally {
			try {
				br.close();
			} catch (IOException e) {
			}
		}
		return false;
	}
}
