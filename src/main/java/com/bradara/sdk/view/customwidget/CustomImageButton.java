/*
 * A clickable layout around one TextView whose text comes from android:text in the XML or from
 * setText. A CustomImageListener can be set alongside the normal OnClickListener, and both run on
 * a click.
 */
package com.bradara.sdk.view.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 对话框的主按钮。文字取自布局的 android:text 或 setText。
 * 点击时先回调 CustomImageListener，再回调 View 自己的 OnClickListener，两者互不覆盖。
 */
public class CustomImageButton extends LinearLayout {
	private TextView mText;
	private CustomImageListener mListener;

	public interface CustomImageListener {
		void onClick(android.view.View v);
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// Lets touches on the layout reach performClick, which drives both listeners.
		setClickable(true);
		inflate(context, ResourceUtil.getLayoutId(context, "xy_widget_custom_imagebutton"), this);
		mText = (TextView) findViewById(ResourceUtil.getId(context, "xy_customib_text"));
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		// getText returns null when android:text is absent, which leaves the label empty; the
		// TypedArray must be recycled after use.
		mText.setText(a.getText(0));
		a.recycle();
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setClickListener(CustomImageListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The custom listener runs first, then super.performClick fires any OnClickListener and
		// returns whether one handled the click.
		if (mListener != null) {
			mListener.onClick(this);
		}
		return super.performClick();
	}
}
