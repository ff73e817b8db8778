/*
 * Turns three fields into a reversible 96-digit hex token and back. getEncode joins the fields
 * with "#" and pads them with random characters to 48. It writes each character in hex and passes
 * each 48-digit half through encodeKey, which reorders the digits and adds a fixed four-byte key
 * modulo 256. getDecode runs decodeKey on each half and turns the hex back into UTF-8 text.
 */
package com.dalmevio.beaver.util;

public class Encrypt {

	public static String getEncode(String sort, String type, String id)
			throws Exception {
		String strTemp = sort + "#" + type + "#" + id;

		// With fields "a", "b" and "c" the joined string is "a#b#c" (5 characters), so a "#" and
		// 42 random characters are appended, giving exactly 48.
		if (strTemp.length() < 48) {
			strTemp = strTemp + "#" + getStrForLength(47 - strTemp.length());
		}
		if (strTemp.length() > 48) {
		}

		// A character from 0x10 to 0x7F becomes two hex digits, so 48 such characters give 96
		// digits, split here into two 48-digit halves.
		String code = toHexString(strTemp);
		code = encodeKey(code.substring(0, 48)) + encodeKey(code.substring(48));
		return code;
	}

	/**
	 * Expects the two 48-digit halves made by getEncode; the text returned still holds the "#"
	 * separators and the random padding.
	 */
	public static String getDecode(String code) throws Exception {
		String ret = decodeKey(code.substring(0, 48))
				+ decodeKey(code.substring(48));
		ret = toStringHex(ret);
		return ret;
	}

	/**
	 * Picks each character uniformly from 35 digits and lowercase letters using Math.random; a
	 * length of zero or less gives an empty string.
	 */
	public static String getStrForLength(int length) {
		String base = "123456789abcdefghijklmnopqrstuvwxyz";
		String passwd = "";
		for (int i = 0; i < length; i++) {
			passwd += base.charAt((int) (Math.random() * base.length()));
		}
		return passwd;
	}

	/**
	 * Undoes encodeKey: subtracts key byte i % 4, adding 256 when the result would go negative,
	 * then interleaves the three 16-digit strands again so that digit i of each strand lands at
	 * positions 3i, 3i+1 and 3i+2.
	 */
	public static String decodeKey(String code) throws Exception {
		String key = "45CAFB28";
		int[] tmpKey = new int[4];
		int[] tmpCode = new int[24];
		int[] tmpDes = new int[24];
		strToByte(code, tmpCode);
		strToByte(key, tmpKey);
		for (int i = 0; i < tmpCode.length; i++) {
			if (tmpCode[i] - tmpKey[i % 4] < 0) {
				tmpDes[i] = (tmpCode[i] + 256) - tmpKey[i % 4];
			} else {
				tmpDes[i] = tmpCode[i] - tmpKey[i % 4];
			}
		}
		String des = byteToStr(tmpDes);
		String des1 = des.substring(0, 16);
		String des2 = des.substring(16, 32);
		String des3 = des.substring(32, 48);
		des = "";
		for (int i = 0; i < 16; i++) {
			des = des + des1.substring(i, i + 1) + des2.substring(i, i + 1)
					+ des3.substring(i, i + 1);
		}
		code = des;
		return code;
	}

	/**
	 * Splits the 48 digits into three strands, taking every third digit from offsets 0, 1 and 2,
	 * then adds key byte i % 4 to each of the 24 bytes modulo 256, so 250 + 10 becomes 4.
	 */
	public static String encodeKey(String code) throws Exception {
		String key = "45CAFB28";
		String src1 = "";
		String src2 = "";
		String src3 = "";

		for (int i = 0; i <= 15; i++) {
			src1 = src1 + code.substring(i * 3, i * 3 + 1);
			src2 = src2 + code.substring((i * 3) + 1, (i * 3) + 2);
			src3 = src3 + code.substring((i * 3) + 2, (i * 3) + 3);
		}
		String source = src1 + src2 + src3;
		int[] tmpKey = new int[4];
		int[] tmpDes = new int[24];

		int[] tmpByte = new int[24];
		strToByte(source, tmpByte);
		strToByte(key, tmpKey);

		for (int i = 0; i < 24; i++) {
			if (tmpByte[i] + tmpKey[i % 4] > 255) {
				tmpDes[i] = (tmpByte[i] - 256) + tmpKey[i % 4];
			} else {
				tmpDes[i] = tmpByte[i] + tmpKey[i % 4];
			}
		}
		code = byteToStr(tmpDes);
		return code;
	}

	/**
	 * Parses each pair of hex digits into des; an odd trailing digit is ignored and a non-hex pair
	 * throws NumberFormatException.
	 */
	public static void strToByte(String src, int[] des) throws Exception {
		for (int i = 0; i < src.length() / 2; i++) {
			des[i] = Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
	}

	public static String byteToStr(int[] src) throws Exception {
		String des = "";
		for (int i = 0; i < src.length; i++) {
			des += supply(Integer.toHexString(src[i]).toUpperCase(), 2);
		}
		return des;
	}

	/**
	 * Left-pads with zeros to maxLength, so "A" becomes "0A"; a longer string is returned
	 * unchanged.
	 */
	public static String supply(String src, int maxLength) throws Exception {
		String ret = "";
		for (int i = 0; i < maxLength - src.length(); i++) {
			ret = ret + "0";
		}
		ret = ret + src;
		src = ret;
		return src;
	}

	public static String toHexChar(byte[] b) {
		String hs = "";
		for (int n = 0; n < b.length; n++) {
			String stmp = (java.lang.Integer.toHexString(((int) b[n]) & 0xFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs;
	}

	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		s = str;
		return s;
	}

	/**
	 * A pair that fails to parse is logged and left as byte 0.
	 */
	public static String toStringHex(String s) {
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			s = new String(baKeyword, "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;

	}
}
