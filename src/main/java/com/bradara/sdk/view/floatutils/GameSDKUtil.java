/*
 * Size helpers for the float button: status bar height, and dp to px rounded to nearest, e.g. 5dp
 * at density 2.75 gives 14.
 */
package com.bradara.sdk.view.floatutils;

import android.content.Context;

import com.bradara.sdk.utils.phone.Phoneuitl;

/**
 * 悬浮球用到的尺寸工具
 */
public class GameSDKUtil {

	/** 状态栏高度（px），取不到时为 0 */
	public static int getStatusBarHeight(Context context) {
		return Phoneuitl.getStatusBarHeight(context);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
