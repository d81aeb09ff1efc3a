/*
 * A Button that, once startTimer is called, stays disabled for 60 seconds while showing a
 * countdown, then restores its earlier text and is enabled again.
 */
package com.bradara.sdk.view.customwidget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer 后禁用 60 秒并显示倒计时，结束后恢复原文字。
 */
public class CustomTimerButton extends Button {
	private static final long MILLIS_IN_FUTURE = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000;

	public CustomTimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startTimer() {
		final CharSequence text = getText();
		setEnabled(false);
		new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59,999 ms left shows 59.
				setText("等待 " + millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
				setText(text);
				setEnabled(true);
			}
		}.start();
	}
}
