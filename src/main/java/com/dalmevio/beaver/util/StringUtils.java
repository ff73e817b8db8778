/*
 * Static helpers for several unrelated jobs: joining and prepending arrays through reflection,
 * reading a stream to text, converting full-width characters and counting digits, MD5 hex hashing,
 * formatting numbers, ranges, prices and areas, turning timestamps into text, styling a rent/sale
 * tag on a TextView, splitting strings at '@', and checking video file extensions. The range,
 * price and area formatters all pass their numbers through getDecimalFormat. toDate and
 * friendly_time share the per-thread date formats held in the two ThreadLocal fields, and no other
 * state is kept.
 */
package com.dalmevio.beaver.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	/**
	 * SimpleDateFormat keeps mutable state while parsing, so each thread gets its own instance;
	 * toDate parses with this full timestamp pattern.
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	/**
	 * Month-day pattern, used by friendly_time for times more than ten days back.
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM-dd");
		}
	};

	/**
	 * If either array is null or empty, the other argument itself is returned rather than a copy,
	 * so two nulls give null. Otherwise a new array is built, e.g. [a,b] and [c] give [a,b,c].
	 */
	public static <T> T[] concat(T[] first, T[] second, Class<T> clazz) {
		if (first == null || first.length == 0) {
			return second;
		}
		if (second == null || second.length == 0) {
			return first;
		}

		// A generic T[] cannot be created directly, so reflection builds it and clazz sets its
		// runtime element type.
		@SuppressWarnings("unchecked")
		T[] both = (T[]) java.lang.reflect.Array.newInstance(clazz,
				first.length + second.length);
		System.arraycopy(first, 0, both, 0, first.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		return both;
	}

	/**
	 * 把一个 ArrayList 转化为一个数组 T[]
	 */
	public static <T, T2 extends T> T[] transformation(ArrayList<T2> list,
                                                       Class<T> clazz) {
		// The array is sized exactly to the list, so toArray fills it in place instead of
		// allocating another. A null list throws.
		@SuppressWarnings("unchecked")
		T[] resultTs = (T[]) java.lang.reflect.Array.newInstance(clazz,
				list.size());
		list.toArray(resultTs);
		return resultTs;
	}

	/**
	 * 数组中追加对象（追加到数组开头）
	 */
	public static <T, T2 extends T> T[] appendElement(T[] array, T2 t,
                                                      Class<T> clazz) {
		// The new array is one slot longer than the input; t goes into index 0 and the old
		// elements shift up by one, so [a,b] with x gives [x,a,b]. A null array throws.
		@SuppressWarnings("unchecked")
		T[] resultTs = (T[]) java.lang.reflect.Array.newInstance(clazz,
				array.length + 1);

		int i = 0;
		resultTs[i++] = t;

		for (T element : array) {
			resultTs[i++] = element;
		}
		array = resultTs;
		return array;
	}

	/**
	 * Each line is read as UTF-8 and ended with "\n", so "\r\n" endings become "\n" and a last
	 * line without a break gains one. A read error is only printed, and the text read so far is
	 * returned. Only a failure to close is raised, as DalmevioIOException, and the stream is
	 * closed in every case.
	 */
	public static String convertStreamToString(InputStream is)
			throws DalmevioIOException {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				throw new DalmevioIOException(e);
			}
		}
		// The whole text is logged through Logger's JSON output before it is returned.
		Logger.json(sb.toString());

		return sb.toString();
	}

	// 全角字符转成半角字符
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 becomes a plain space. Chars from 65281 to 65374 shift down by 65248, e.g.
			// 65301 becomes 53, the digit '5'. All other chars are kept.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	// 统计字符串中数字的个数
	public static int NumberCount(String input) {
		String str = input;
		int szCount = 0;
		// Only ASCII '0' to '9' are counted, so full-width digits need ToDBC first.
		for (int i = 0; i < str.length(); i++) {
			char tempchar = str.charAt(i);
			if (tempchar >= '0' && tempchar <= '9')
				++szCount;
		}
		return szCount;
	}

	/**
	 * 短链接的url
	 */
	public static String getShareUrl(String key) {
		// The key is appended to the fixed base without any encoding.
		key = "http://s.shortlink.example/" + key;
		return key;
	}

	/**
	 * 获取短链接相关子网址
	 */
	public static String getShareSubUrl(String key, String id) {
		// Uses the same base as getShareUrl, then adds "/" and the id.
		key = "http://s.shortlink.example/" + key;
		key += "/" + id;
		return key;
	}

	/**
	 * Hashes the UTF-8 bytes and returns 32 lowercase hex chars; both checked exceptions are
	 * rethrown as RuntimeException.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// toHexString drops leading zeros, so bytes below 0x10 get a "0" pad, e.g. 0x0a gives
			// "0a". This keeps two chars per byte.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		string = hex.toString();
		return string;
	}

	/**
	 * 格式化 int 类型的范围
	 */
	public static String formatIntRange(ArrayList<Integer> mRangeList,
                                        String unitStr) {
		// The list needs exactly two entries, lower then upper; anything else, including null,
		// gives "". Equal ends give a single value, e.g. [3,3] with "室" gives "3室".
		if (mRangeList != null && mRangeList.size() == 2) {
			if (mRangeList.get(0).equals(mRangeList.get(1))) {
				return mRangeList.get(0) + unitStr;
			}
			// An upper value of 99999 drops the "-upper" part and appends 以上, so [2,99999] with
			// "万" gives "2万以上", while [2,5] gives "2-5万".
			return mRangeList.get(0)
					+ (mRangeList.get(1) == 99999 ? "" : ("-" + mRangeList
							.get(1))) + unitStr
					+ (mRangeList.get(1) == 99999 ? "以上" : "");

		} else {
			return "";
		}
	}

	/**
	 * 格式化double 类型的范围
	 */
	public static String formatDoubleRange(ArrayList<Double> mRangeList,
                                           String unitStr) {
		// Follows the same rules as formatIntRange, but each end goes through getDecimalFormat, so
		// [1.5,3.0] with "万" gives "1.5-3万".
		if (mRangeList != null && mRangeList.size() == 2) {
			if (mRangeList.get(0).equals(mRangeList.get(1))) {
				return getDecimalFormat(mRangeList.get(0)) + unitStr;
			}
			return getDecimalFormat(mRangeList.get(0))
					+ (mRangeList.get(1) == 99999 ? "" : ("-" + getDecimalFormat(mRangeList
							.get(1)))) + unitStr
					+ (mRangeList.get(1) == 99999 ? "以上" : "");

		} else {
			return "";
		}
	}

	/**
	 * 格式化保留一位小数点，整数则不要小数点
	 */
	public static String getDecimalFormat(double inputString) {
		String result = null;
		// The value is rounded to one decimal, then a trailing ".0" is cut off: 3.0 gives "3" and
		// 2.56 gives "2.6".
		result = String.format("%.1f", inputString);
		if (result.endsWith(".00")) {
			result = result.substring(0, result.length() - 3);
		}
		if (result.endsWith(".0")) {
			result = result.substring(0, result.length() - 2);
		}
		if (result.contains(".") && result.endsWith("0")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 获取格式化的房源价格
	 */
	public static String getPriceFormat(String type, String price) {
		String priceFormat = "";
		try {
			// Any failure, including a null or non-numeric price, returns price unchanged. "sale"
			// adds 万元, "rent" adds 元/月, and other types get only the number, e.g.
			// ("rent","2500.0") gives "2500元/月".
			double temp = Double.valueOf(price);
			if ("sale".equals(type)) {
				priceFormat = getDecimalFormat(temp) + "万元";
			} else if ("rent".equals(type)) {
				priceFormat = getDecimalFormat(temp) + "元/月";
			} else {
				priceFormat = getDecimalFormat(temp);
			}
		} catch (Exception e) {
			priceFormat = price;
		}
		return priceFormat;
	}

	/**
	 * 获取格式化面积
	 */
	public static String getAreaFormat(String area) {
		String priceFormat = "";
		// Nothing is parsed here; the text gets the suffix as is, so null becomes "null平米".
		priceFormat = area + "平米";
		return priceFormat;
	}

	/**
	 * 获取格式化面积，无法解析时原样返回
	 */
	public static String getAreaFormat(Context ctx, String area) {
		String priceFormat = area;
		try {
			// Unlike the one-argument form, this reformats the number and takes the unit from
			// resources. If parsing fails, area is returned unchanged.
			double temp = Double.valueOf(area);
			priceFormat = getDecimalFormat(temp) + ctx.getString(R.string.area_format);
		} catch (Exception e) {

		}
		return priceFormat;
	}

	/**
	 * 将字符串转位日期类型
	 */
	public static Date toDate(String sdate) {
		Date date = null;
		try {
			// Parses with the per-thread full timestamp format; text that doesn't fit gives null
			// instead of an exception.
			date = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	public static String toDateString(String longDate) {
		// longDate is in seconds, hence the *1000. The result uses the device time zone, and
		// non-numeric input throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(Long.valueOf(longDate) * 1000);
		String dataString = sdf.format(new Date(cl.getTimeInMillis()));
		longDate = dataString;
		return longDate;
	}

	/**
	 * 以友好的方式显示时间
	 *
	 * @param sdate 毫秒时间戳
	 */
	public static String friendly_time(String sdate, Context context) {

		// sdate holds epoch milliseconds. Formatting and then reparsing it through toDate drops
		// the milliseconds, and a non-numeric value throws before the null check below is reached.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date currDate = new Date(Long.valueOf(sdate));
		sdate = simpleDateFormat.format(currDate);
		Date time = toDate(sdate);
		if (time == null) {
			return "Unknown";
		}
		String ftime = "";

		Calendar cal = Calendar.getInstance();
		// 判断是否是同一天
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = dayFormat.format(cal.getTime());
		String paramDate = dayFormat.format(time);
		if (curDate.equals(paramDate)) {
			// Same date, so the age is shown in whole hours. Below one hour it is shown
			// in minutes, never less than 1.
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0){
				ftime = Math.max(
						(cal.getTimeInMillis() - time.getTime()) / 60000, 1)
						+ context.getString(R.string.appkefu_minuites_ago);
			}else{
				ftime = hour + context.getString(R.string.appkefu_hours_ago);
			}
			return ftime;
		}
		// For other local dates, days are counted by dividing epoch milliseconds by 86400000,
		// which splits at UTC midnight, so days can still be 0 and fall back to hours or minutes.
		// 1 and 2 give the yesterday strings, 3 to 10 give "N days ago", and more than 10 gives
		// MM-dd. A future time gives negative days and an empty string.
		long lt = time.getTime() / 86400000;
		long ct = cal.getTimeInMillis() / 86400000;
		int days = (int) (ct - lt);
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0)
				ftime = Math.max(
						(cal.getTimeInMillis() - time.getTime()) / 60000, 1) + context.getString(R.string.appkefu_minuites_ago);
			else
				ftime = hour + context.getString(R.string.appkefu_hours_ago);
		} else if (days == 1) {
			ftime = context.getString(R.string.appkefu_yestoday);
		} else if (days == 2) {
			ftime = context.getString(R.string.appkefu_the_day_before_yestoday);
		} else if (days > 2&&days <=10) {
			ftime = days + context.getString(R.string.appkefu_days_ago);
		}else if (days >10){
			ftime = dateFormater2.get().format(time);
		}
		return ftime;
	}

	/**
	 * 房源租售标签的样式
	 *
	 * @param type  租售类型
	 */
	public static void decorateTag(Context ctx, TextView tView, String type) {
		// text starts as type, so types other than rent and sale are shown as given, with the
		// view's existing colors; null or empty hides the view.
		String text = type;
		if (type == null || "".equals(type)) {
			tView.setVisibility(View.GONE);
			return;
		}
		if ("rent".equals(type)) {
			text = "出租";
			tView.setTextColor(ctx.getResources().getColor(
					R.color.border_font_rent));
			tView.setBackgroundResource(R.drawable.shape_border_rect_pink);
		} else if ("sale".equals(type)) {
			text = "出售";
			tView.setTextColor(ctx.getResources().getColor(
					R.color.border_font_urgent));
			tView.setBackgroundResource(R.drawable.shape_border_rect_red);
		}
		tView.setText(text);
		tView.setVisibility(View.VISIBLE);
	}

	public static String getJIDWithoutHost(String JIDWithHost) {
		// Returns the part before the first '@', e.g. "user@host" gives "user". A string of only
		// '@' splits into nothing and gives "".
		if (JIDWithHost != null && JIDWithHost.split("@").length > 0) {
			return JIDWithHost.split("@")[0];
		} else {
			return "";
		}
	}

	public static String getJIDHost(String JIDWithHost) {
		// Returns only the segment after the first '@' and before any second '@'. Null or a string
		// without '@' gives "".
		if (JIDWithHost != null && JIDWithHost.split("@").length > 1) {
			return JIDWithHost.split("@")[1];
		} else {
			return "";
		}
	}

	/**
	 * 根据扩展名判断是否为视频文件
	 */
	public static boolean isVideo(String original) {
		if (original != null) {
			// The suffix test ignores case and uses a fixed list of extensions; null gives false.
			String lowCaseOrigin = original.toLowerCase().toString();
			if (lowCaseOrigin.endsWith(".mp4")
					|| lowCaseOrigin.endsWith(".3gp")
					|| lowCaseOrigin.endsWith(".mov")
					|| lowCaseOrigin.endsWith(".avi")
					|| lowCaseOrigin.endsWith(".rmvb")
					|| lowCaseOrigin.endsWith(".mpg")
					|| lowCaseOrigin.endsWith(".mpeg")
					|| lowCaseOrigin.endsWith(".flv")
					|| lowCaseOrigin.endsWith(".rm")
					|| lowCaseOrigin.endsWith(".wmv")
					|| lowCaseOrigin.endsWith(".asf")) {
				return true;
			}

		}
		return false;
	}

}
