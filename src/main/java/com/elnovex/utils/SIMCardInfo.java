/*
 * Reads SIM data through the TelephonyManager that the constructor fetches once. getProvidersName
 * maps the number from getProvidersName_int to a carrier label, so both must list the same
 * numbers. Any operator code outside the listed ones gives 0 and the unknown label.
 */
package com.elnovex.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM data: IMSI and the carrier, told by the SIM operator code (MCC+MNC).
 */
public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Activity activity) {
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getSIM_IMSI() {
		try {
			return telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			// Without the phone-state permission, reading the IMSI throws SecurityException, and
			// callers get null instead.
			return null;
		}
	}

	public String getProvidersName() {
		switch (getProvidersName_int()) {
		case 1:
			return "中国移动";
		case 2:
			return "中国联通";
		case 3:
			return "中国电信";
		default:
			return "未知";
		}
	}

	/**
	 * 1 中国移动, 2 中国联通, 3 中国电信, 0 none of them.
	 */
	public int getProvidersName_int() {
		String operator = telephonyManager.getSimOperator();
		// An empty operator string matches none of the codes below and also ends at 0.
		if (operator == null) {
			return 0;
		} else if (operator.equals("46000") || operator.equals("46002")
				|| operator.equals("46007")) {
			return 1;
		} else if (operator.equals("46001") || operator.equals("46006")) {
			return 2;
		} else if (operator.equals("46003") || operator.equals("46005")
				|| operator.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
