/*
 * A WebView that clips its drawing to a rectangle with 10dp rounded corners before the normal
 * draw.
 */
package com.bradara.sdk.view.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 支付页面的圆角 WebView
 */
public class CircleWebView extends WebView {
	private final Path mPath = new Path();

	public CircleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 10 * getResources().getDisplayMetrics().density;
		mPath.reset();
		// The canvas is offset by the scroll position, so the clip rectangle follows scrollX and
		// scrollY to stay over the visible area.
		mPath.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
				radius, radius, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
