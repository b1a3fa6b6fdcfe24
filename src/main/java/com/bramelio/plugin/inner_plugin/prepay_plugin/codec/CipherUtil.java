package com.bramelio.plugin.inner_plugin.prepay_plugin.codec;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede/ECB/PKCS5Padding) encryption of the card data. The key is used as its first
 * 24 bytes (zero-padded when shorter).
 */
final class CipherUtil {

	/**
	 * Works in 8-byte blocks, and PKCS5 always adds at least one byte, so 16 bytes of data encrypt
	 * to 24.
	 */
	static byte[] encrypt(byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// 标准算法，正常环境下不会发生
			throw new IllegalStateException(e);
		}
	}
}
