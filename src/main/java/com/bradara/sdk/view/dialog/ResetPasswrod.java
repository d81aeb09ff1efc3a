/*
 * Lets the user set a new password for a phone number already checked by an SMS code, both passed
 * into the constructor. As the user types, a strength widget recolours once the entry reaches six
 * characters. Confirm sends HttpUtil.findPassword with the phone number, the trimmed password and
 * the code. confirmCallBack then either opens Login or shows the server's message, and back
 * returns to FindPassword.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.PasswordStrongWidget;

import org.json.JSONObject;

public class ResetPasswrod extends BaseDialog implements View.OnClickListener {

	private ImageView back, close;
	private Context mContext;
	private Button confirm;
	private CustomEditText etPwd;
	private PasswordStrongWidget pwdStrong;
	private EditText editText;
	private CheckBox et_eye;
	private TextView tvPhoneNum;
	private String mPhoneNum;
	private String mSmsCode;
	private View layoutTop;
	
	/**
	 * This constructor leaves mPhoneNum and mSmsCode null, so init shows null in the phone label
	 * and onClick passes null for both.
	 */
	public ResetPasswrod(Context context) {
		super(context);
		this.mContext = context;
	}


	@Override
	protected void initSubView() {
		init();
	}

	public ResetPasswrod(Context context, String phoneNum,String smsCode) {
		super(context);
		mContext = context;
		mPhoneNum=phoneNum;
		mSmsCode=smsCode;
	}

	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext,"xy_reset_password");
	}

	private void init() {
		tvPhoneNum=(TextView) findViewById(ResourceUtil.getId(mContext, "xy_resetpassword_phone_number"));
		tvPhoneNum.setText(mPhoneNum);
		layoutTop = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = (ImageView) layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		close = (ImageView) findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.INVISIBLE);


		etPwd = (CustomEditText) findViewById(ResourceUtil
				.getId(mContext, "xy_resetpassword_et_account"));

		etPwd.setHint("请输入你的新密码");
		etPwd.hideDelete();
		etPwd.hideIcon();
		etPwd.showEyeCheckBox();

		pwdStrong = (PasswordStrongWidget) findViewById(ResourceUtil.getId(mContext, "xy_resetpassword_pwd_strong"));
		confirm = (Button) findViewById(ResourceUtil.getId(mContext, "xy_resetpassword_confirm"));
		// This is the inner EditText of the custom widget, looked up by ID so that a TextWatcher
		// can be attached to it.
		editText = (EditText) etPwd.findViewById(ResourceUtil
				.getId(mContext, "xy_customet_et_content"));
		et_eye = (CheckBox) etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_et_eye"));
		etPwd.setContentToPwd(et_eye.isChecked());
		et_eye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPwd.setContentToPwd(et_eye.isChecked());
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length test uses the untrimmed text, but the colour uses the trimmed text.
				// So "abcde" leaves the widget unchanged, "abcdef" recolours it, and six spaces
				// pass the test and send "" to setWidgetColor. Below six characters the widget
				// keeps its last colour.
				if (etPwd.getContent().length() >= 6) {
					pwdStrong.setWidgetColor(etPwd.getContent().trim());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new FindPassword(mContext).show();
				dismiss();
			}
		});
		
		confirm.setOnClickListener(this);
	}

	/**
	 * On code "0" it shows a success toast, opens Login and closes this dialog. Any other code
	 * shows the server's msg and leaves the dialog open to try again.
	 */
	NetHttpUtil.DataCallback<JSONObject> confirmCallBack=new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			String code = response.optString("code");
			String msg = response.optString("msg");
			System.out.println("params = " + response.toString());
			if ("0".equals(code)) {
				ToastUtil.showToast(mContext,"恭喜你，密码重置成功！");
				new Login(mContext).show();
				dismiss();
			} else {
				ToastUtil.showToast(mContext,msg);
			}
		}

		@Override
		public void callbackError(String error) {
			ToastUtil.showToast(mContext,"密码修改失败，原因: "+error);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(mContext, "xy_resetpassword_confirm")) {
			// The only local rule is non-empty after trimming, so "   " is rejected. The same
			// phone number fills both of findPassword's first two arguments.
			String pwd = etPwd.getContent().trim();
			if (pwd.isEmpty()){
				ToastUtil.showToast(mContext,"密码不能为空!");
				return;
			} else {
				HttpUtil.findPassword(mContext, mPhoneNum,mPhoneNum,pwd, mSmsCode,confirmCallBack);
			}
		}
	}
}
