// Stand-in for the host client: reversible encryption of a stored password.
package com.ibm.ad.internal;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PasswordUtils {

	private static final String V2_PREFIX = "{v2}";
	private static final SecretKeySpec KEY = new SecretKeySpec("stand-in host k.".getBytes(StandardCharsets.UTF_8), "AES");

	/** When set, encrypted values are marked as written in the second format. */
	public static boolean usePasswordV2 = false;

	public static String encrypt(String plain) {
		if (plain == null || plain.isEmpty()) {
			return plain;
		}
		byte[] bytes = crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
		return (usePasswordV2 ? V2_PREFIX : "") + Base64.getEncoder().encodeToString(bytes);
	}

	public static String decrypt(String encrypted) {
		if (encrypted == null || encrypted.isEmpty()) {
			return encrypted;
		}
		String data = encrypted.startsWith(V2_PREFIX) ? encrypted.substring(V2_PREFIX.length()) : encrypted;
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("not an encrypted password", e);
		}
	}
}
