/*
 * Renders the account and password text into an off-screen 600×240 px bitmap and inserts it into
 * the device's image gallery, all inside the constructor. The object itself keeps nothing.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.toast.ToastUtil;

/**
 * 把账号和密码画成一张图片存入相册，方便玩家留存。
 */
public class SaveAccountView {
	private static final int WIDTH = 600, HEIGHT = 240;

	public SaveAccountView(Context context, String account, String pwd) {
		TextView view = new TextView(context);
		view.setText("账号： " + account + "\n密码： " + pwd);
		view.setTextColor(Color.WHITE);
		view.setTextSize(18);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.parseColor("#333333"));
		// The TextView is never attached to a window, so it has to be measured and laid out by
		// hand at the bitmap's size before draw produces anything.
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "account_" + account, "账号：" + account);
		// insertImage returns null when the insert fails, and then no toast is shown.
		if (url != null) {
			ToastUtil.showToast(context, "账号密码已保存到相册");
		}
	}
}
