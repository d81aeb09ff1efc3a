/*
 * Builds the dialog in onCreate from the "xy_showinfo_toast" layout under the
 * "xy_dialog_theme_pwd" style, filling the two labels from the constructor's arguments. The
 * confirm listener is read only when the button is clicked, so setConfirmListener works whether it
 * is called before or after show.
 */
package com.bradara.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * Shows the account and password as plain text in a full-screen dialog with no title. The confirm
 * button dismisses it and calls the confirm listener, if one was set.
 */
public class SaveAccountDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	
	//1秒钟
	private static final long COUNT_DOWN_INTERVAL = 1000;
	
	/**
	 * Two intervals: 2 × 1000 = 2000 ms.
	 */
	private static final long MILLIS_IN_FUTURE = COUNT_DOWN_INTERVAL * 2;
	
	private String account,pwd;

	private ConfirmListener mConfirmListener;

	public SaveAccountDialog(Context context, String account ,String pwd) {
		super(context, ResourceUtil.getStyleId(context, "xy_dialog_theme_pwd"));
		mContext = context;
		this.account=account;
		this.pwd=pwd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is added, so this
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(mContext, "xy_showinfo_toast"));
		TextView accountName = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_showinfo_account"));
		TextView accountPwd = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_showinfo_password"));
		Button confirmAgree = (Button) findViewById(ResourceUtil.getId(mContext, "xy_showinfo_define"));
		accountName.setText("账号： " + account);
		accountPwd.setText("密码： " + pwd);
		confirmAgree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs. With no listener set, the click only
		// closes it.
		int id = v.getId();
		if (id == ResourceUtil.getId(mContext, "xy_showinfo_define")) {
			dismiss();
			if (mConfirmListener != null) {
				mConfirmListener.onConfirmResult();
			}
		}
	}
	
	public void startTimer() {
		new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
			}
		}.start();
	}
	
	public void setConfirmListener(ConfirmListener confirmListener) {
		mConfirmListener = confirmListener;
	}
	
	/**
	 * One callback with no arguments, invoked after the dialog is dismissed on each confirm click.
	 */
	public interface ConfirmListener {
		void onConfirmResult();
	}
}
