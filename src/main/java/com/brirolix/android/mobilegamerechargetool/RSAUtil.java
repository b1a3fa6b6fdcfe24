/*
 * rsaGetPublicKey decodes the key text, builds a PublicKey and encrypts the UTF-8 bytes in one RSA
 * block. Input longer than the key size minus 11 bytes therefore fails, and, like any other error,
 * yields the empty string.
 */
package com.brirolix.android.mobilegamerechargetool;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * RSA 公钥加密
 */
public class RSAUtil
{
	/**
	 * 用公钥加密数据（RSA/ECB/PKCS1Padding），返回 Base64 字符串；失败时返回 ""。
	 * 公钥可以是 Base64 的 X.509 公钥（SubjectPublicKeyInfo），也可以是 Base64 的 X.509 证书。
	 */
	public static String rsaGetPublicKey(String publicKey, String data)
	{
		if (publicKey == null || data == null)
		{
			return "";
		}
		try
		{
			PublicKey key = getPublicKey(publicKey.trim());
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line with no line breaks.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	private static PublicKey getPublicKey(String publicKey) throws Exception
	{
		byte[] encoded = Base64Utils.decode(publicKey);
		try
		{
			// Tried first as a bare key; if that fails the bytes are parsed as a certificate, and
			// a failure there propagates to rsaGetPublicKey, which returns "".
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		} catch (Exception notAKey)
		{
			// 不是公钥，按证书读取
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			return factory.generateCertificate(new ByteArrayInputStream(encoded)).getPublicKey();
		}
	}
}
