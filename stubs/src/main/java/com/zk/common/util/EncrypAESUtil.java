/* Stand-in for the platform's EncrypAESUtil (the real one is not available). */
package com.zk.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (AES/ECB/PKCS5Padding) with a 128-bit key that is the MD5 digest of the setting
 * security.aesKey; cipher text travels as base64.
 */
public class EncrypAESUtil {
	/** Decrypts base64 cipher text into UTF-8 text; bad input throws. */
	public static String decryptToString(String content) {
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(PropertiesUtil.getValue("security.aesKey").getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Cannot decrypt", e);
		}
	}
}
