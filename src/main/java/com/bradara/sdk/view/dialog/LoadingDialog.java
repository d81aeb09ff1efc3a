/*
 * A modal progress dialog whose theme, layout and view ids are resolved by name. It shows a
 * message and spins the given drawable without end.
 */
package com.bradara.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 网络请求时的加载框：旋转的图标加提示文字，不可取消。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg, int drawableId) {
		super(context, ResourceUtil.getStyleId(context, "xy_dialog_theme_center"));
		setContentView(ResourceUtil.getLayoutId(context, "xy_loading_dialog"));
		// The back key and outside touches cannot close it, so its owner has to call dismiss.
		setCancelable(false);
		((TextView) findViewById(ResourceUtil.getId(context, "xy_loading_dialog_msg"))).setText(msg);
		ImageView image = (ImageView) findViewById(ResourceUtil.getId(context, "xy_loading_dialog_img"));
		image.setImageResource(drawableId);
		// Pivots at half the view's own width and height, so the icon turns about its center once
		// per second at constant speed.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		image.startAnimation(rotate);
	}
}
