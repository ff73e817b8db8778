package com.dalmevio.beaver.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 output, used for the credential request fields. Key and IV are
 * the 16 characters of the system property beaver.aes.key (a default when unset); the API server
 * decrypts with the same setting.
 */
public class AESCrypt {
	private static final String DEFAULT_KEY = "beaver.api.key16";
	private static AESCrypt instance;

	private final SecretKeySpec mKey;
	private final IvParameterSpec mIv;

	private AESCrypt(String key) {
		byte[] bytes = key.getBytes(Charset.forName("UTF-8"));
		mKey = new SecretKeySpec(bytes, "AES");
		mIv = new IvParameterSpec(bytes);
	}

	public static synchronized AESCrypt getInstance() {
		if (instance == null) {
			String key = System.getProperty("beaver.aes.key");
			if (key == null || key.getBytes(Charset.forName("UTF-8")).length != 16) {
				key = DEFAULT_KEY;
			}
			instance = new AESCrypt(key);
		}
		return instance;
	}

	public String encryptStr(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
			byte[] out = cipher.doFinal(plain.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
