/*
 * Decodes a Base64 string, taken as UTF-8 bytes, with Android's Base64 in DEFAULT mode.
 */
package com.brirolix.android.mobilegamerechargetool;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Base64Utils
{
	public static byte[] decode(String base64) throws UnsupportedEncodingException
	{
		return Base64.decode(base64.getBytes("UTF-8"), Base64.DEFAULT);
	}
}
