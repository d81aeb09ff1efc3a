/*
 * Scores a password by how many character kinds it uses and draws three bars. It lights as many
 * bars as the level in one shared color and draws the rest gray.
 */
package com.bradara.sdk.view.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 密码强度条：弱（20）、中（60）、强（100）三段，按密码含有的字符种类（数字、小写、大写、其他）评分。
 */
public class PasswordStrongWidget extends View {
	private static final int[] COLORS = { Color.parseColor("#FF5A5A"), Color.parseColor("#FFC560"),
			Color.parseColor("#4CD964") };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mLevel;

	public PasswordStrongWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static int passwordStrong(String pwd) {
		boolean digit = false, lower = false, upper = false, other = false;
		// pwd must be non-null. Any char outside ASCII digits and letters, including spaces and
		// non-Latin letters, counts as other.
		for (char c : pwd.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
		// Zero or one kind gives 20, so "" scores 20; "abc123" has two kinds for 60, and "Abc123"
		// has three for 100.
		return kinds <= 1 ? 20 : kinds == 2 ? 60 : 100;
	}

	/** 按密码强度点亮强度条 */
	public void setWidgetColor(String pwd) {
		int score = passwordStrong(pwd);
		mLevel = score == 20 ? 1 : score == 60 ? 2 : 3;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float gap = getHeight() / 2f;
		// Gaps are half the height: a 200×20 px view gives gap 10 and bars 60 wide at x 0, 70 and
		// 140.
		float w = (getWidth() - 2 * gap) / 3;
		for (int i = 0; i < 3; i++) {
			mPaint.setColor(i < mLevel ? COLORS[mLevel - 1] : Color.GRAY);
			canvas.drawRect(i * (w + gap), 0, i * (w + gap) + w, getHeight(), mPaint);
		}
	}
}
