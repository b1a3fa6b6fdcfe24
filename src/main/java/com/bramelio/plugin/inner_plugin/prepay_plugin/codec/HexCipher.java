/*
 * Encrypts a string and returns the cipher bytes as an upper-case hex string. The text is UTF-8
 * encoded, Base64 encoded, then passed with the UTF-8 bytes of KeyConfig.key to
 * CipherUtil.encrypt.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.codec;

import android.util.Base64;

import com.bramelio.plugin.config.KeyConfig;

import java.io.UnsupportedEncodingException;

public final class HexCipher {

	public static String encryptToHex(String data){
        String result = "";
        try {
            byte[] send = CipherUtil.encrypt(KeyConfig.key.getBytes("UTF-8"),
                            Base64.encode(data.getBytes("UTF-8"), Base64.DEFAULT));
            for (int i = 0; i < send.length; i++) {
                    int v = send[i] & 0xFF;
                    String hv = Integer.toHexString(v);

                    // Each byte becomes two digits: -1 masks to 255 and gives "ff", while 10 gives
                    // "a", padded to "0a", then shown as "0A".
                    if (hv.length() == 1) {
                            result += "0" + hv;
                    } else {
                            result += hv;
                    }
                    if (i < send.length - 1) {
                            result += ("");
                    }
            }
            return result.toUpperCase();
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only when UTF-8 encoding throws, so callers get null and not an empty string.
        return null;
	}
	
}
