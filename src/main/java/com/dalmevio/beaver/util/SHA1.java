/*
 * Computes a file's SHA-1 by streaming it through a MessageDigest and formats the 20-byte digest
 * as 40 hex characters.
 */
package com.dalmevio.beaver.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

	/**
	 * The SHA-1 of the file's content, as lower-case hex.
	 */
	public static String fileNameToSHA(String fileName) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		InputStream in = new FileInputStream(fileName);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			// Closed in finally so a read error does not leave the file open.
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xFF keeps negative bytes from sign-extending; %02x pads, so the byte
			// 10 becomes "0a".
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
