package com.elnovex.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device id: the IMEI, or the Android id where the system withholds the IMEI.
 */
public class TelManager {
	private Activity activity;

	public TelManager(Activity activity) {
		this.activity = activity;
	}

	public String getDeviceId() {
		try {
			String imei = ((TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
		}
		// Reached when the IMEI is null or reading it throws for lack of permission.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
