/*
 * Stand-in for the WanLeFu payment SDK's MD5 helper (com.brirolix.szfpaymentbycredit.utils.Md5):
 * the real SDK is not part of this project. getMD5 computes a real MD5 of the UTF-8 bytes of the
 * text and returns it as 32 lowercase hex digits.
 */
package com.brirolix.szfpaymentbycredit.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
