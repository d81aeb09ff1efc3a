package com.bradara.sdk.view.floatutils;

import android.content.Context;

/**
 * 悬浮球用到的尺寸工具
 */
public class GameSDKUtil {

	/** 状态栏高度（px），取不到时为 0 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
