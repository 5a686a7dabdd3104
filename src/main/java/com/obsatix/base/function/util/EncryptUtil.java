package com.obsatix.base.function.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the one-key login: AES (ECB, PKCS5 padding, Base64 text) under a 16-byte key,
 * and a SHA-1 signature in lower-case hex.
 */
public class EncryptUtil {

	private static final String AES = "AES/ECB/PKCS5Padding";

	/** A random key of this install's session, 16 hex digits. */
	public static String getPrivateKey() {
		byte[] bytes = new byte[8];
		new SecureRandom().nextBytes(bytes);
		return toHex(bytes);
	}

	public static String encrypt(String key, String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(AES);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance(AES);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT)), "UTF-8");
	}

	public static String encryptToSHA(String text) throws Exception {
		return toHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
