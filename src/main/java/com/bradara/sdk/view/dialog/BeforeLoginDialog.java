/*
 * Shows a maintenance notice built from a JSON object's title, start_at and content fields, with
 * the content rendered as HTML under a fixed header title; only the close button is visible.
 * Closing starts the click login flow when the dialog was opened during login. Every dismissal
 * also notifies the listener set through setDismissDialog.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import org.json.JSONObject;

/**
 * 登录前维护公告
 *
 */
public class BeforeLoginDialog extends BaseDialog {

	private LinearLayout layoutTop;
	private ImageView back, close;
	private TextView noticeTitle, noticeStartTime;
	private TextView noticeContent;
	private JSONObject mJSONObject;
	/**
	 * When true, the close button also calls GameSDK.startUidClickLogin after dismissing.
	 */
	private boolean isGotStartLogin;
	private DismissDialogInterface mDialogInterface;
	
	/**
	 * Sets no JSON notice; initSubView reads mJSONObject, so showing a notice requires the
	 * three-argument constructor.
	 */
	public BeforeLoginDialog(Context context) {
		super(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param jsonObject
	 * @param isGotStartLogin
	 */
	public BeforeLoginDialog(Context context, JSONObject jsonObject, boolean isGotStartLogin) {
		super(context);
		mJSONObject = jsonObject;
		this.isGotStartLogin = isGotStartLogin;
	}

	@Override
	protected void initSubView() {
		layoutTop = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		TextView tvTitle = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		tvTitle.setText("我的消息");
		back.setVisibility(View.GONE);
		close = findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.VISIBLE);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				//登录的时候 才走到点击登录。
				if (isGotStartLogin) {
					GameSDK.getInstance().startUidClickLogin();
				}
			}
		});

		// 公告标题
		String title = mJSONObject.optString("title");
		// optString returns an empty string for a missing key, so absent fields show as blank
		// instead of throwing.
		String startTime = mJSONObject.optString("start_at");
		String content = mJSONObject.optString("content");
		noticeTitle = findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_title"));
		noticeStartTime = findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_starttime"));
		noticeContent = findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_content"));

		noticeTitle.setText(title);
		noticeStartTime.setText(startTime);
		noticeContent.setText(Html.fromHtml(content));
	}

	@Override
	protected int subOnCreate() {
		
		return ResourceUtil.getLayoutId(mContext, "xy_maintainnotice_dialog");
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		Log.e("sdkdebug", "sdkdebug555");
		// The listener is optional; with none set, dismissal only runs the base class handling.
		if(mDialogInterface!=null) {
			mDialogInterface.onDismissDialog();
		}
	}
	
	public void setDismissDialog(DismissDialogInterface dismissDialog) {
		mDialogInterface=dismissDialog;
	}
	
	

}
