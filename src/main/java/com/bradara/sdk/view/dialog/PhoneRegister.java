/*
 * First step of upgrading an account by phone: collects a number typed after a fixed "+86" prefix,
 * checks that it is exactly 11 digits and then opens PhoneSmsVerification with it, closing itself.
 * Invalid input only shows a toast and leaves the dialog open. The top bar's back button returns
 * to LoginSelect, and the close icon is hidden.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import java.util.regex.Pattern;

public class PhoneRegister extends BaseDialog implements View.OnClickListener{

	private Context mContext;

	public PhoneRegister(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void initSubView() {
		init();
	}

	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_phone_register");
	}

	private CustomEditText etAccount;
	private CustomImageButton nextStep;
	private View layout_top;
	private ImageView back;
	private ImageView close;
	private String mAccount;
	/**
	 * Passed along as the caller tag when this dialog opens PhoneSmsVerification.
	 */
	public static String TAG = "PhoneRegister";

	private void init() {
		etAccount = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_phoneregister_et_account"));
		etAccount.setHint("请输入手机号码");
		etAccount.hideDelete();
		etAccount.setIconText("+86：");

		layout_top = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "back"));
		close = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "close"));
		// INVISIBLE rather than GONE keeps the icon's space, so the title stays where the layout
		// places it.
		close.setVisibility(View.INVISIBLE);
		TextView tvTitle = (TextView) layout_top.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		tvTitle.setText("升级账号");
		nextStep = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_phoneregister_next_step"));
		nextStep.setClickListener(new CustomImageButton.CustomImageListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// trim drops surrounding spaces, so " 13800000000 " is accepted as 11 digits.
				mAccount = etAccount.getContent().trim();
				if(mAccount.isEmpty()){
					ToastUtil.showToast(mContext, "手机号不能为空!");
				}else if(mAccount.length() == 11){
					if(Pattern.compile("[0-9]*").matcher(mAccount).matches()){
						// The next dialog is shown before this one is dismissed, so a dialog stays
						// on screen during the switch.
						new PhoneSmsVerification(mContext, mAccount, TAG).show();
						dismiss();
					}else{
						ToastUtil.showToast(mContext, "请输入有效的手机号码！");
					}
				}else{
					ToastUtil.showToast(mContext, "请输入有效的手机号码！");
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Back works the same way: show the login selection dialog first, then dismiss
				// this one.
				new LoginSelect(mContext).show();
				dismiss();
			}
		});

		nextStep.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		v.getId();
	}

}
