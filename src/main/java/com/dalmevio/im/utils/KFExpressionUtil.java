package com.dalmevio.im.utils;

import android.content.Context;
import android.text.SpannableString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticons. Messages carry them as a bracketed Chinese name such as "[微笑]"; on screen each is
 * the emoji picture beside it in EXPRESSIONS.
 */
public class KFExpressionUtil {

	public static final String[][] EXPRESSIONS = { { "微笑", "🙂" }, { "大笑", "😄" }, { "害羞", "😊" },
			{ "眨眼", "😉" }, { "得意", "😎" }, { "色", "😍" }, { "亲亲", "😘" }, { "流泪", "😢" }, { "大哭", "😭" },
			{ "发怒", "😠" }, { "惊讶", "😮" }, { "睡", "😴" }, { "强", "👍" }, { "弱", "👎" }, { "玫瑰", "🌹" },
			{ "爱心", "❤" }, { "心碎", "💔" } };

	/**
	 * Turns the emoticon pictures in typed text into their bracketed names, the form in which
	 * messages are stored and sent.
	 */
	public static String faceToCN(String text) {
		if (text == null)
			return "";
		for (String[] expression : EXPRESSIONS)
			text = text.replace(expression[1], "[" + expression[0] + "]");
		return text;
	}

	/**
	 * Shows each emoticon name that regex finds (e.g. "\\[[一-龥]+\\]") as its picture; names not
	 * in the table stay as text.
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		if (text == null)
			return new SpannableString("");
		Matcher matcher = Pattern.compile(regex).matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String found = matcher.group();
			String picture = found;
			for (String[] expression : EXPRESSIONS) {
				if (found.equals("[" + expression[0] + "]"))
					picture = expression[1];
			}
			matcher.appendReplacement(sb, Matcher.quoteReplacement(picture));
		}
		matcher.appendTail(sb);
		return new SpannableString(sb.toString());
	}
}
