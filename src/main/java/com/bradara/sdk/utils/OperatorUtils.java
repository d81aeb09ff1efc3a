/*
 * Maps the SIM's MCC+MNC code, read through GameSDK's context, to a carrier number; GameSDK must
 * hold a context before this is called.
 */
package com.bradara.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradara.sdk.GameSDK;

public class OperatorUtils {

	/** The SIM's carrier by MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown. */
	public static int getCellularOperatorType() {
		TelephonyManager tm = (TelephonyManager) GameSDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null) {
			return 0;
		}
		// Only exact codes match, so "46001" gives 2, while an empty code from a missing SIM falls
		// to default and gives 0.
		switch (op) {
			case "46000":
			case "46002":
			case "46004":
			case "46007":
			case "46008":
			case "46013":
				return 1;
			case "46001":
			case "46006":
			case "46009":
			case "46010":
				return 2;
			case "46003":
			case "46005":
			case "46011":
			case "46012":
				return 3;
			default:
				return 0;
		}
	}
}
