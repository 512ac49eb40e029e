/*
 * Wraps AES encryption and decryption, Base64 coding and hex digests for the game's data. encrypt
 * and decrypt both go through aes, which builds its key from the key string's UTF-8 bytes. getMD5
 * builds on createHash and turns the checked exception into an unchecked one.
 */
package com.daldavel.heroeswar.android.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES, Base64 and digest helpers for the game's protocol and saved data.
 */
public class EncryptUtil {

	/**
	 * PKCS5 padding lets text of any length be encrypted, while input to decrypt must be whole
	 * 16-byte blocks made with the same key.
	 */
	private static final String AES = "AES/ECB/PKCS5Padding";

	public static byte[] encrypt(String key, String text) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decrypt(String key, byte[] data) throws Exception {
		return aes(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] aes(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(AES);
		// AES needs 16, 24 or 32 key bytes, so a 16-character ASCII key gives AES-128, and other
		// lengths make init throw.
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher.doFinal(data);
	}

	public static String base64encode(byte[] data) {
		// NO_WRAP keeps the output on one line so it can travel in a header or body, and
		// base64decode with DEFAULT still reads it.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] base64decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	/** Lowercase hex of the digest; Java's "SHA" is SHA-1. */
	public static String createHash(String algorithm, byte[] data) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
			// Masking turns the byte into 0 to 255, so -1 prints as ff, giving two hex digits per
			// byte.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String getMD5(String text) {
		try {
			return createHash("MD5", text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
