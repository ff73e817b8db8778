package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The server side of the app's credential field encoding (util/AESCrypt): the same key setting. */
final class Crypto {
	static final String[] FIELDS = {"passwd", "password", "old_password", "new_password", "account"};

	private Crypto() {
	}

	static String decrypt(String value) {
		String key = System.getProperty("beaver.aes.key");
		if (key == null || key.getBytes(StandardCharsets.UTF_8).length != 16) {
			key = "beaver.api.key16";
		}
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
			return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return value;
		}
	}
}
