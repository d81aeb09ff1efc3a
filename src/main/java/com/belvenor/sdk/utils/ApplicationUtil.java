package com.belvenor.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ApplicationUtil {

	/**
	 * The device id (IMEI). Without READ_PHONE_STATE, and for ordinary apps from Android 10 on,
	 * the system refuses it, so the ANDROID_ID is used instead.
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return TextUtils.isEmpty(imei) ? Phoneuitl.getAndroidId(context) : imei;
	}
}
