/*
 * Resolves resource ids by name and type in the host app's package at runtime, so SDK layouts,
 * views, drawables, colors and styles can be found without compile-time ids.
 */
package com.bradara.sdk.utils.res;

import android.content.Context;

import com.bradara.sdk.utils.phone.Phoneuitl;

/** Resource ids by name, in the app's package (the SDK uses no R class). */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	/** The screen width in px. */
	public static int getWidth(Context context) {
		return Phoneuitl.getWpixels(context);
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, and callers
		// receive that 0 unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
