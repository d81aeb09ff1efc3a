/*
 * Small helpers that read the app's own package info and scan text for Han characters; both
 * version getters share one lookup that yields null when the package can't be found.
 */
package com.belvenor.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class OtherUtil {

	/** True when the text holds a Chinese (Han) character, so it must be URL-encoded. */
	public static boolean isChinese(String str) {
		// Checks one char at a time and stops at the first Han one, so an empty string or text
		// such as "abc" returns false.
		for (int i = 0; i < str.length(); i++) {
			if (Character.UnicodeScript.of(str.charAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
