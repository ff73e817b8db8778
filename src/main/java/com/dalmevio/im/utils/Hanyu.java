package com.dalmevio.im.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin.
 */
public class Hanyu {
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public Hanyu() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Each Chinese character becomes its first reading without tone ("北京" gives "beijing");
	 * other characters are kept as they are. null gives "".
	 */
	public String getStringPinYin(String str) {
		StringBuilder sb = new StringBuilder();
		if (str == null)
			return "";
		for (char c : str.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				KFLog.w(e.getMessage());
			}
			if (pinyin != null && pinyin.length > 0)
				sb.append(pinyin[0]);
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
