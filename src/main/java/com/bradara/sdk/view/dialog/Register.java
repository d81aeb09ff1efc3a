/*
 * Registers a new account from a username and password, then logs in straight away with the
 * returned token and saves the session through SharedPreferencesHelper. A click on the register
 * button runs local checks, may hand off to PwdStrongTint, and calls startRegisterLogin, which
 * shows a loading dialog and sends the registration request. On success, onRegisterCallback stores
 * the tokens and chains the login request. onLoginCallback then stores flags, reports the age
 * result to _65SDK, and either logs a login event, opens RealNameIdentity or shows
 * updateGameDialog. Both callbacks share the loading dialog and the register button's enabled
 * state, and typed text is kept across dialogs through two static fields.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65SDKAdapter2;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;
import com.bradara.sdk.view.customwidget.PasswordStrongWidget;

import org.json.JSONObject;

public class Register extends BaseDialog implements View.OnClickListener {
	
	private ImageView back, close;
	private Context mContext;
	private CheckBox agreeCheckBox;
	private TextView userAgreeTX;
	private TextView userImplicTX;
	private CustomImageButton registerLogin;
	private CustomEditText etAccount, etPwd;
	private ImageView deleteAccount, deletePwd;
	private LoadingDialog mLoadingDialog;
	private CheckBox cbPassword;
	
	//account save
	private static String saveAccount;
	/**
	 * Both fields are static, so one value is shared by every Register instance and outlives each
	 * dialog. onDismiss writes the current text and onStart puts back any non-empty value.
	 */
	private static String savePwd;

	private View layoutTop;
	
	/**
	 * These hold the state of the current attempt. The login callback reads mAccount, mPwd, mUid,
	 * mUsername and the tokens, which the register callback filled earlier, to report the login
	 * result.
	 */
	private String  mAccount;
	private String mPwd;
	private String  mAccessToken;
	private String mRefreshToken;
	private String  mUid;
	private String  mUsername;
	private String mSubUid;
	private JSONObject mJSONObject;

	private int mAgeLevel;

	public Register(Context context) {
		super(context);
		this.mContext = context;
	}


	@Override
	protected void initSubView() {
		init();
	}

	@Override
	protected int subOnCreate() {
		// The layout, like every view ID below, is resolved by name at runtime through
		// ResourceUtil.
		return ResourceUtil.getLayoutId(mContext,"xy_register");
	}

	private void init() {
		layoutTop=(LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = (ImageView) layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		close = (ImageView) findViewById(ResourceUtil.getId(mContext, "close"));
		// INVISIBLE rather than GONE keeps the close button's space in the top bar, so the layout
		// does not shift.
		close.setVisibility(View.INVISIBLE);
		agreeCheckBox = (CheckBox) findViewById(ResourceUtil.getId(mContext, "xy_register_agree_btn"));
		userAgreeTX = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_register_tv_user_agreement"));
		userAgreeTX.setText(Html.fromHtml("我已阅读并同意 " + "<font color=\"#FFC560\">" + "用户协议" + "</font>"+ "和"));
		userImplicTX = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_register_tv_user_implic"));
		TextView centerTx=(TextView) layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		centerTx.setText("账号注册");
		
		etAccount = (CustomEditText) findViewById(ResourceUtil
				.getId(mContext, "xy_register_et_account"));
		etPwd = (CustomEditText) findViewById(ResourceUtil
				.getId(mContext, "xy_register_et_pwd"));
		// Both delete icons use the same ID, but each lookup runs inside its own CustomEditText,
		// so they resolve to two different views.
		deleteAccount = (ImageView) etAccount.findViewById(ResourceUtil
								.getId(mContext, "xy_customet_delete_text"));
		deletePwd = (ImageView) etPwd.findViewById(ResourceUtil
				.getId(mContext, "xy_customet_delete_text"));
		
		etAccount.setHint("输入用户名");
		etAccount.setLineHide();
		etAccount.setContentColor("#ffffff");
		etAccount.hideDelete();
		etAccount.hideHistoryImageView();
		etAccount.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
		etAccount.setImageEditTextSize(16);
		etAccount.setEtIconTextColor(ContextCompat.getColor(mContext,
				ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));

		etPwd.setHint("输入密码");
		etPwd.hidePromptGone();
		etPwd.hideHistoryImageView();
		etPwd.setLineHide();
		etPwd.hideDelete();
		etPwd.setImageEditTextSize(16);
		etPwd.setTextLayoutOrientation(LinearLayout.HORIZONTAL);

		registerLogin = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_register_register_login"));

		//判断密码时是否显示
		cbPassword = (CheckBox) etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_et_eye"));
		// The password is masked or shown to match the eye checkbox's starting state, then updated
		// on each click.
		etPwd.setContentToPwd(cbPassword.isChecked());
		cbPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPwd.setContentToPwd(cbPassword.isChecked());
			}
		});


		registerLogin.setClickListener(new CustomImageButton.CustomImageListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

		// Checks run in a fixed order and the first failure shows a toast and stops: agreement
		// box, non-empty, both trimmed lengths from 6 to 15, account not all digits, then
		// strength. For example, account "abc12" (5 characters) fails on length, while "123456"
		// passes length and fails the digits-only check. An empty account would also match the
		// digits pattern, but it is rejected before that test.
		if(agreeCheckBox.isChecked()){
							mAccount = etAccount.getContent().trim();
							mPwd = etPwd.getContent().trim();

							int accountLength = mAccount.length();
							int pwdLength = mPwd.length();

							//符合才能请求网络
							if (!mAccount.isEmpty() && !mPwd.isEmpty())//用户名和密码不可为空
							{
								//帐号和密码长度6-15个字符
								if(accountLength >= 6 && accountLength <=15 && pwdLength >= 6 && pwdLength <= 15) {
									//校验账号是否为纯数字
									if (mAccount.matches("[0-9]*")) {
										ToastUtil.showToast(mContext,"账号名不能为纯数字");
									} else {
										//判断密码强度
										if(PasswordStrongWidget.passwordStrong(mPwd) == 20){
											// A strength score of exactly 20 goes through
											// PwdStrongTint, which receives the account, the
											// password and this dialog; any other score registers
											// at once.
											new PwdStrongTint(mContext, mAccount, mPwd, Register.this).show();
										}else {
											startRegisterLogin(mAccount, mPwd);
										}
									}
								}else{
									ToastUtil.showToast(mContext,"账号或密码支持6-22字母数字下划线组合");
								}
							} else {
								ToastUtil.showToast(mContext,"账号或者密码不能为空！");
							}
						} else {
							ToastUtil.showToast(mContext,"请同意用户协议和隐私政策");
						}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etAccount.setContent("");
				etPwd.setContent("");
				new LoginSelect(mContext).show();
				dismiss();
			}
		});
		deleteAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etAccount.setContent("");
			}
		});
		deletePwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etPwd.setContent("");
			}
		});
		
		registerLogin.setOnClickListener(this);
		userAgreeTX.setOnClickListener(this);
		userImplicTX.setOnClickListener(this);
	}

	//使用用户名和密码注册并登录
	private void startRegisterLogin(String userName, String pwd) {
		// The fields are overwritten here because this method is also reached through
		// startPwdStrongTintRegisterLogin, whose arguments come from outside the click handler.
		mAccount = userName;
		mPwd = pwd;
		// A new loading dialog is made on each attempt. Every callback path dismisses it, and the
		// callbacks only run after this line has set it.
		mLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext,"xy_ic_dialog_loading"));
		mLoadingDialog.show();
		HttpUtil.UserNameAndPasswdRegist(mContext,mAccount,mPwd,onRegisterCallback);

	}

	/**
	 * The register button is disabled as soon as any response arrives. It stays disabled while the
	 * chained login request is in flight and is re-enabled on every failure path here and in
	 * onLoginCallback.
	 */
	NetHttpUtil.DataCallback<JSONObject> onRegisterCallback=new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			if (registerLogin!=null){
				registerLogin.setEnabled(false);
			}
			// optString returns "" when a key is missing, so a response without "code" takes the
			// failure branch and shows whatever "msg" holds, possibly an empty string.
			String code=response.optString("code");
			String msg=response.optString("msg");
			if (code.equals("0")) {
				//注册成功
				JSONObject dataJson=response.optJSONObject("data");
				mAccessToken=dataJson.optString("access_token");
				mRefreshToken=dataJson.optString("refresh_token");
				mUid=dataJson.optString("uid");
				mUsername=dataJson.optString("username");
				// The tokens and uid are saved before the login request, so they stay stored even
				// if that request fails.
				SharedPreferencesHelper.getInstance().setAccountToken(mContext,mAccessToken);
				SharedPreferencesHelper.getInstance().setUserName(mContext,mUsername);
				SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext,mRefreshToken);
				SharedPreferencesHelper.getInstance().setAccountUid(mContext,mUid);

				//上报注册结果
				EventUtil.registerResult(mContext,0, mAccount);

				//注册成功以后再次请求登录
				HttpUtil.PhoneRegisterAndLogin(mContext,mAccessToken,mUid, "",onLoginCallback);
			}else {
				if (registerLogin!=null){
					registerLogin.setEnabled(true);
				}
				mLoadingDialog.dismiss();
				ToastUtil.showToast(mContext,msg);
			}
		}

		@Override
		public void callbackError(String error) {
			if (registerLogin!=null){
				registerLogin.setEnabled(true);
			}
			mLoadingDialog.dismiss();
			ToastUtil.showToast(mContext,error);
		}
	};
	/**
	 * The button is re-enabled first on any login response, success or not, which ends the
	 * disabled period that began in onRegisterCallback.
	 */
	NetHttpUtil.DataCallback<JSONObject> onLoginCallback=new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			if (registerLogin!=null){
				registerLogin.setEnabled(true);
			}
			String code=response.optString("code");
			String msg=response.optString("msg");
			if (code.equals("0")){
				//登录成功
				mLoadingDialog.dismiss();
				// Both the loading dialog and this dialog are dismissed before the response data
				// is read and stored.
				dismiss();
				mJSONObject=response;
				JSONObject jsonData = response.optJSONObject("data");
				mSubUid = jsonData.optString("sub_uid","666666");
				String verifyCodelogin = jsonData.optString("verify_after_login","666666");
				String verifyCodePay = jsonData.optString("verify_before_pay","666666");
				String accessCode = jsonData.optString("access_code","666666");
				final String version = jsonData.optString("version");
				final String landingUrl = jsonData.optString("landing_url");
				SharedPreferencesHelper.getInstance().setAccessCode(mContext,accessCode);

				// A missing, empty or non-numeric age falls back to 8, which is under 18, so it is
				// reported as a minor.
				int userAge = jsonData.optInt("age",8);
				// The bound is inclusive: age 18 reports 40, age 17 reports 41.
				if (userAge >= 18) {
					_65SDK.getInstance().onAntiAddiction(40, "已成年");
				} else {
					_65SDK.getInstance().onAntiAddiction(41, "未成年");
				}
				// Only the exact string "0" stores true; any other value, including the fallback
				// used when the key is missing, stores false.
				if (TextUtils.equals("0", verifyCodePay)){
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext,true);
				}else {
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext,false);
				}
				SharedPreferencesHelper.getInstance().setAccountSubUid(mContext,mSubUid);

				String allowPurchaseVoucher = jsonData.optString("allow_purchase_voucher","0");  //0:禁止购买   1:允许购买
				// Any value other than "1", including a missing key (default "0"), stores false.
				if (TextUtils.equals("1",allowPurchaseVoucher)){
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext,true);
				}else {
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext,false);
				}
				etAccount.setContent("");
				etPwd.setContent("");

				// The server's version (empty when missing) is compared with
				// _65SDKAdapter2.SdkVersion. A result of -1 or 0 continues to the login report, 1
				// shows updateGameDialog with landing_url, and any other result does nothing more.
				int result = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
				switch (result) {
					case -1:
					case 0:
						// Both branches report the same login result. The non-"0" branch also
						// opens RealNameIdentity with the full response, the account, the
						// password, "phonelogin" and 3.
						if (TextUtils.equals("0", verifyCodelogin)) { //无需验证身份
							EventUtil.loginResult(mContext, mAccount, mUsername, mPwd,2, mJSONObject, "-1", mUid, mSubUid, mAccessToken, mRefreshToken);
						} else {
							EventUtil.loginResult(mContext, mAccount, mUsername, mPwd,2, mJSONObject, "-1", mUid, mSubUid, mAccessToken, mRefreshToken);
							new RealNameIdentity(mContext, mJSONObject, mAccount, mPwd, "phonelogin", 3).show();
						}
						break;
					case 1:
						dismiss();
						new updateGameDialog(mContext, landingUrl).show();
						break;
					default:
						break;
				}
			}else {
				if (registerLogin!=null){
					registerLogin.setEnabled(true);
				}
				mLoadingDialog.dismiss();
				ToastUtil.showToast(mContext,msg);
			}
		}

		@Override
		public void callbackError(String error) {
			if (registerLogin!=null){
				registerLogin.setEnabled(true);
			}
			mLoadingDialog.dismiss();
			ToastUtil.showToast(mContext,"登录失败，原因："+error);
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(mContext, "xy_login_agree_btn")) {
			agreeCheckBox.setChecked(agreeCheckBox.isChecked());
		} else if (id == ResourceUtil.getId(mContext, "xy_register_tv_user_agreement")) {
			// true opens the agreement text and false, below, the privacy text, both tagged
			// "Register". This dialog closes, so its typed text goes through onDismiss into the
			// static fields for the next Register to restore.
			new AgreementDialog(mContext, true, "Register").show();
			dismiss();
		} else if (id == ResourceUtil.getId(mContext, "xy_register_tv_user_implic")) {
			new AgreementDialog(mContext, false, "Register").show();
			dismiss();
		}
	}
	/**
	 * Public so that code holding this dialog, such as the PwdStrongTint it is passed to, can
	 * start registration with a given account and password.
	 */
	public void startPwdStrongTintRegisterLogin(String account, String pwd) {
		startRegisterLogin(account,pwd);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Only non-empty saved values are restored, so an empty field keeps its hint. The fields
		// are made focusable before the text is set back.
		if (etAccount != null) {
			if (!TextUtils.isEmpty(saveAccount)) {
				etAccount.setFocusable(true);
				etAccount.setFocusableInTouchMode(true);
				etAccount.setContent(saveAccount);
			}
		}

		if (etPwd != null) {
			if (!TextUtils.isEmpty(savePwd)) {
				etPwd.setFocusable(true);
				etPwd.setFocusableInTouchMode(true);
				etPwd.setContent(savePwd);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The text is saved untrimmed, exactly as typed.
		if (etAccount != null) {
			saveAccount = etAccount.getContent();
		}

		if (etPwd != null) {
			savePwd = etPwd.getContent();
		}
	}
}
