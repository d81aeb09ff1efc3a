/*
 * Shows a message in a small dialog; its confirm button copies part of the message through
 * Phoneuitl.copyContent and then closes the dialog.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 复制对话框
 * 
 */
public class CopyDialog extends BaseDialog implements View.OnClickListener {
	private TextView tv_content;
	private Button btn_confirm;
	private String mContent;

	@Override
	protected void initSubView() {
		init();
	}
	
	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_dialog_copy");
	}

	public CopyDialog(Context context, String content) {
		super(context, 200, 90);
		mContent = content;
	}

	private void init() {
		btn_confirm = (Button) findViewById(ResourceUtil.getId(mContext, "xy_copydialog_btn_confirm"));
		tv_content = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_copydialog_tv_content"));
		tv_content.setText(mContent);
		btn_confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtil.getId(mContext, "xy_copydialog_btn_confirm")) {
			// Copies the trimmed text between the first and second colon, so the content is
			// expected to contain a colon: "QQ: 12345" splits into "QQ" and " 12345", and "12345"
			// is copied.
			Phoneuitl.copyContent(mContext, mContent.split(":")[1].trim());
			dismiss();
		}
	}
}
