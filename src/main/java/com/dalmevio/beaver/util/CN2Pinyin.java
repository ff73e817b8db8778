/*
 * Derives pinyin keys from names: either one upper-case index letter taken from the first
 * character, or a whole pinyin string in upper case.
 */
package com.dalmevio.beaver.util;

import com.dalmevio.im.utils.Hanyu;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CN2Pinyin {

    /**
     * 获取汉字字符串的首个拼音字母的大写
     *
     * @param name
     * @return
     */
    public static String getPinYinHeadChar(String name) {
        if (name == null || "".equals(name)) {
            return "A";
        }
        String convert = "A";
        char word = name.charAt(0);
        // Codes 65 to 90 and 97 to 122 are the ASCII letters A-Z and a-z, which are kept and
        // upper-cased; any other character goes to pinyin4j.
        if ((word > 64 && word < 91) || (word > 96 && word < 123)) {
            convert = String.valueOf(word);
            convert = convert.toUpperCase(Locale.getDefault());
        } else {
            // 获取所有的拼音
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(word);
            // 防止获取特殊char导致 pinyin为空
            if (pinyin != null) {
                // A character with several readings uses the first one; when pinyin4j returns
                // null, as for a digit, the default "A" is kept.
                char headChar = pinyin[0].charAt(0);
                convert = String.valueOf(headChar);
                convert = convert.toUpperCase(Locale.getDefault());
            }
        }
        return convert;
    }

    /**
     * 中文转拼音
     *
     * @param name
     * @return
     */
    public static String getPYFromCN(String name) {
        Hanyu hanyu = new Hanyu();
        name = hanyu.getStringPinYin(name).toUpperCase(Locale.getDefault());
        return name;
    }

}
