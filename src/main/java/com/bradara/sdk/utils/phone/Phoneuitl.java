/*
 * Static helpers that read device and screen facts from Android services and Build, compare dotted
 * version strings and copy text to the clipboard. Each method stands alone, and none of them keeps
 * state.
 */
package com.bradara.sdk.utils.phone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.Window;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device and screen helpers. */
public class Phoneuitl {

	/** 1 when version1 is newer, 0 when equal, -1 when older (dot-separated numbers; a missing or bad part counts 0). */
	public static int compareVersion(String version1, String version2) {
		// A null version is treated as empty, and splitting "" gives one empty part, which part()
		// turns into 0.
		String[] a = (version1 == null ? "" : version1).split("\\.");
		String[] b = (version2 == null ? "" : version2).split("\\.");
		// Parts are compared as numbers, not as text: "1.2.10" vs "1.2.9" ties at 1 and 2, then 10
		// > 9 gives 1, while "1.0" vs "1" pads the shorter one with 0 and gives 0.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = Integer.compare(part(a, i), part(b, i));
			if (diff != 0) {
				return diff > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			// Surrounding spaces are trimmed before parsing, so " 3" reads as 3.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getWpixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHpixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** [width, height] of the screen the window is on, in px. */
	public static int[] getScreenWidthHeight(Window window) {
		Context context = window.getContext();
		return new int[]{getWpixels(context), getHpixels(context)};
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the framework's status bar dimen by name; an id of 0 means the platform has
		// none, so the height is reported as 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void copyContent(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** True when the package is installed. */
	public static boolean checkPackInfo(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether NameNotFoundException is
			// thrown matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	/** The first non-loopback IPv4 address of the device, or "". */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4, so IPv6 and loopback addresses are skipped.
					// Interfaces are scanned in enumeration order, and any exception is printed
					// before falling through to "".
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** "width*height" in px. */
	public static String getDisplayScreenResolution(Context context) {
		return getWpixels(context) + "*" + getHpixels(context);
	}
}
