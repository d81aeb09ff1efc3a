/*
 * A code entry widget that mirrors an EditText's text one character per child TextView of the
 * boxes layout. A listener hears about deletions and about the moment the text length equals the
 * box count. The layout and ids are resolved by name through ResourceUtil.
 */
package com.bradara.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 4 位验证码输入框：透明输入框盖在 4 个格子上，每输入一位显示在对应格子里，输满 4 位时回调。
 */
public class SecurityCodeView extends RelativeLayout {
	private LinearLayout mBoxes;
	private InputCompleteListener mListener;
	/**
	 * Text length after the previous change, used to tell a deletion from an insertion.
	 */
	private int mLength;

	public interface InputCompleteListener {
		void inputComplete(String content);

		void deleteContent(boolean isDelete);
	}

	public SecurityCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, ResourceUtil.getLayoutId(context, "xy_widget_security_code"), this);
		mBoxes = (LinearLayout) findViewById(ResourceUtil.getId(context, "xy_securitycode_boxes"));
		EditText editText = (EditText) findViewById(ResourceUtil.getId(context, "xy_securitycode_et"));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every box is rewritten on each change: with text "12" and four boxes, boxes 0
				// and 1 show 1 and 2, and boxes 2 and 3 are cleared.
				for (int i = 0; i < mBoxes.getChildCount(); i++) {
					((TextView) mBoxes.getChildAt(i)).setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
				}
				boolean deleted = s.length() < mLength;
				// Updated before the null-listener return, so a listener set later still compares
				// against the true previous length.
				mLength = s.length();
				if (mListener == null) {
					return;
				}
				if (deleted) {
					mListener.deleteContent(true);
				} else if (mLength == mBoxes.getChildCount()) {
					mListener.inputComplete(s.toString());
				}
			}
		});
	}

	public void setInputCompleteListener(InputCompleteListener listener) {
		mListener = listener;
	}
}
