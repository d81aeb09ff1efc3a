/*
 * A compound input field inflated from a named layout: an EditText with left and right label
 * TextViews, a prompt, a clear icon, a password eye CheckBox, a history arrow and an underline.
 * Callers set it up through setters that change the text, its masking, colors, sizes and which
 * parts are visible. Only the clear icon gets a listener here, and it empties the field through
 * setContent.
 */
package com.bradara.sdk.view.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 组合输入框：左侧标签、提示文字、输入框、删除图标、密码显示开关、历史账号箭头、右侧标签和下划线。
 */
public class CustomEditText extends LinearLayout {
	private TextView mIcon, mIconRight, mPrompt;
	private LinearLayout mTextLayout;
	private EditText mContent;
	private ImageView mDelete, mHistory;
	private CheckBox mEye;
	private View mLine;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, ResourceUtil.getLayoutId(context, "xy_widget_custom_edittext"), this);
		mIcon = (TextView) findViewById(ResourceUtil.getId(context, "xy_customet_icon"));
		mIconRight = (TextView) findViewById(ResourceUtil.getId(context, "xy_customet_icon_right"));
		mPrompt = (TextView) findViewById(ResourceUtil.getId(context, "xy_customet_prompt"));
		mTextLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "xy_customet_text_layout"));
		mContent = (EditText) findViewById(ResourceUtil.getId(context, "xy_customet_et_content"));
		mDelete = (ImageView) findViewById(ResourceUtil.getId(context, "xy_customet_delete_text"));
		mHistory = (ImageView) findViewById(ResourceUtil.getId(context, "xy_customet_et_history"));
		mEye = (CheckBox) findViewById(ResourceUtil.getId(context, "xy_customet_et_eye"));
		mLine = findViewById(ResourceUtil.getId(context, "xy_customet_line"));
		mDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContent("");
			}
		});
	}

	public void setHint(String hint) {
		mContent.setHint(hint);
	}

	public String getContent() {
		return mContent.getText().toString();
	}

	public void setContent(String content) {
		mContent.setText(content);
		// Puts the cursor after the last character; after setContent("abc") the selection is at 3,
		// so typing appends.
		mContent.setSelection(mContent.getText().length());
	}

	public void setContentColor(String color) {
		// Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException on
		// anything it cannot parse.
		mContent.setTextColor(Color.parseColor(color));
	}

	public void setImageEditTextSize(int size) {
		// TextView.setTextSize(float) reads the value as sp, so 16 means 16sp.
		mContent.setTextSize(size);
	}

	/** 勾选（显示）时明文，否则以密码形式显示 */
	public void setContentToPwd(boolean show) {
		// true shows plain text and false masks it; the cursor is then moved back to the end of
		// the text.
		mContent.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		mContent.setSelection(mContent.getText().length());
	}

	public void setTextLayoutOrientation(int orientation) {
		mTextLayout.setOrientation(orientation);
	}

	public void hidePromptText() {
		// INVISIBLE keeps the prompt's space in the layout, unlike hidePromptGone, which collapses
		// it.
		mPrompt.setVisibility(View.INVISIBLE);
	}

	public void hidePromptGone() {
		mPrompt.setVisibility(View.GONE);
	}

	public void setLineHide() {
		mLine.setVisibility(View.GONE);
	}

	public void hideDelete() {
		mDelete.setVisibility(View.GONE);
	}

	public void showEyeCheckBox() {
		mEye.setVisibility(View.VISIBLE);
	}

	public void hideHistoryImageView() {
		mHistory.setVisibility(View.GONE);
	}

	public void showHistoryImageView() {
		mHistory.setVisibility(View.VISIBLE);
	}

	public ImageView getHistoryImageView() {
		// Exposed so callers can attach their own click handling to the history arrow.
		return mHistory;
	}

	public void hideIcon() {
		mIcon.setVisibility(View.GONE);
	}

	public void setIconText(String text) {
		mIcon.setText(text);
	}

	public void setIconTextSize(int size) {
		// Both labels share one size, and there is no separate size setter for the right label.
		mIcon.setTextSize(size);
		mIconRight.setTextSize(size);
	}

	public void setEtIconTextColor(int color) {
		mIcon.setTextColor(color);
	}

	public void setIcon(String color) {
		// Same color string rules as setContentColor; here the string fills the left label's
		// background.
		mIcon.setBackgroundColor(Color.parseColor(color));
	}

	public void setIcon(Drawable drawable) {
		mIcon.setBackground(drawable);
	}

	public void setIconTextRight(String text) {
		// Setting right-label text also makes that label visible, so no separate show call is
		// needed.
		mIconRight.setText(text);
		mIconRight.setVisibility(View.VISIBLE);
	}

	public void setEtRightIconTextColor(int color) {
		mIconRight.setTextColor(color);
	}

	public void setIconRight(Drawable drawable) {
		mIconRight.setBackground(drawable);
	}
}
