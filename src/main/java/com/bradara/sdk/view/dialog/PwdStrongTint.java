/*
 * Asks the user to confirm a weak password during registration. The constructor keeps the user
 * name, the password and the Register dialog that opened it; onCreate builds a full-screen view
 * without a title bar and sets a fixed warning text. onClick either just closes the prompt or
 * closes it and passes the name and password back to Register.startPwdStrongTintRegisterLogin.
 */
package com.bradara.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

public class PwdStrongTint extends Dialog implements View.OnClickListener{
	private Context mContext;
	private String userName;
	private String pwd;
	private Register mRegisterDialog;
	private String contentGreyText = "您设置的密码复杂度较低,有账号安全方面的风险,确定要使用吗？";

	public PwdStrongTint(@NonNull Context context,String username,String pwd,Register registerDialog) {
		// The theme is looked up by resource name when the dialog is constructed.
		super(context, ResourceUtil.getStyleId(context,"xy_dialog_theme_pwd"));
		this.mContext = context;
		this.userName = username;
		this.pwd = pwd;
		this.mRegisterDialog = registerDialog;
	}

	private TextView greyText;
	private TextView cancelAgree;
	private TextView confirmAgree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除默认title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		//一定要在setcontentview 之前 ,否则可能出不了效果
		setContentView(ResourceUtil.getLayoutId(mContext,"xy_pwd_strong_tint"));

		greyText = (TextView)findViewById(ResourceUtil.getId(mContext,"xy_pwdstrongtint_grey_text"));
		greyText.setText(contentGreyText);


		cancelAgree = (TextView)findViewById(ResourceUtil.getId(mContext,"xy_pwdstrongtint_cancel_agree"));
		confirmAgree = (TextView)findViewById(ResourceUtil.getId(mContext,"xy_pwdstrongtint_confirm_agree"));
		cancelAgree.setOnClickListener(this);
		confirmAgree.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {

        int id = v.getId();
        // Ids are resolved by name on each click, because the resource ids come from ResourceUtil,
        // not from compile-time constants.
        if(id == ResourceUtil.getId(mContext,"xy_pwdstrongtint_cancel_agree")){
            dismiss();
        } else if(id == ResourceUtil.getId(mContext,"xy_pwdstrongtint_confirm_agree")){
            // The prompt closes first, then registration continues in the Register dialog with the
            // kept name and password.
            dismiss();
            mRegisterDialog.startPwdStrongTintRegisterLogin(userName,pwd);  //注册
        }
	}
}
