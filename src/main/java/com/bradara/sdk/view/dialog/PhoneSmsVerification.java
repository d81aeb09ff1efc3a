/*
 * Second step of the phone upgrade: shows the number, lets the user request an SMS code, and
 * submits once the code view reports four characters. The request button starts its countdown and
 * calls getVerifyCode, whose outcome smsCodeCallBack shows as a toast. inputComplete shows a
 * loading dialog and calls registerFromTokenAndUid; phoneRegisterCallBack closes that loading
 * dialog on every outcome and, on code "0", also closes this dialog, keeps the token and uid, and
 * logs the registration. Back reopens PhoneRegister.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.SecurityCodeView;
import com.bradara.sdk.view.customwidget.CustomTimerButton;

import org.json.JSONObject;

public class PhoneSmsVerification extends BaseDialog implements View.OnClickListener, SecurityCodeView.InputCompleteListener{

	private Context mContext;

	/**
	 * With this constructor mPhoneNum stays null, both in the account label and in the requests
	 * sent from this dialog.
	 */
	public PhoneSmsVerification(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void initSubView() {
		init();
	}

	private TextView account;
	private CustomTimerButton getSmsCode;
	private View layout_top;
	private ImageView back;
	private ImageView close;
	private TextView tvAgreement;
	private SecurityCodeView security_code;
	private String mPhoneNum;

	public PhoneSmsVerification(Context context, String phoneNum, String tag) {
		super(context);
		this.mContext = context;
		this.mPhoneNum = phoneNum;
	}

	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_phone_sms_verification");
	}

	private void init() {
		account = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_phonesmsverification_account_tv"));
		account.setText(mPhoneNum);
		getSmsCode = (CustomTimerButton) findViewById(ResourceUtil.getId(mContext, "xy_phonesmsverification_getsmscode_btn"));

		layout_top = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "back"));
		close = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.INVISIBLE);

		security_code = (SecurityCodeView) findViewById(ResourceUtil.getId(mContext, "xy_phonesmsverification_securitycode_view"));
		security_code.setInputCompleteListener(this);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						PhoneRegister phoneRegister = new PhoneRegister(mContext);
						// A dialog created on the line above is not showing yet, so this check
						// passes and it is shown before this one is dismissed.
						if(!phoneRegister.isShowing()){
							phoneRegister.show();
						}
						dismiss();
					}
			});

		getSmsCode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(mContext, "xy_phonesmsverification_getsmscode_btn")){
			// The countdown starts before the request goes out, whatever the request's result.
			getSmsCode.startTimer();
			HttpUtil.getVerifyCode(mContext, mPhoneNum, smsCodeCallBack); //接口调用
		}

	}

	@Override
	public void inputComplete(String content) {
		// Any other length, such as a partial entry, is ignored and nothing is sent.
		if (!TextUtils.isEmpty(content) && content.length() == 4) {
			/*验证码不足4位不提交*/
			mLoadingDialog = new LoadingDialog(mContext, "登陆中...",
					ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
			mLoadingDialog.show();
			// The entered code is sent with the phone number; the loading dialog shown just before
			// is closed only by phoneRegisterCallBack.
			HttpUtil.registerFromTokenAndUid(mContext, mPhoneNum, content, phoneRegisterCallBack);
		}
	}

	@Override
	public void deleteContent(boolean isDelete) {

	}


	/*登录加载弹窗*/
	private LoadingDialog mLoadingDialog;

	/**
	 * 手机注册接口回调：成功则关闭弹窗，按需打开实名认证；失败则提示原因
	 */
	NetHttpUtil.DataCallback<JSONObject> phoneRegisterCallBack = new NetHttpUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject response) {
			String code = response.optString("code");
			String msg = response.optString("msg");

			// code is compared as text; optString turns a numeric 0 in the JSON into "0", so
			// either form matches.
			if (code.equals("0")) {
				mLoadingDialog.dismiss();
				dismiss();   //dismiss自己-手机注册弹出框

				mJSONObject = response;

				JSONObject data = response.optJSONObject("data");
				mAccessToken = data.optString("access_token");

				String refresh_token = data.optString("refresh_token");
				// The token and uid are kept in fields; the uid falls back to "666666" when the
				// data object has no uid.
				mUid = data.optString("uid", "666666");

				// Logged only on the success path; failures are shown as toasts and not logged
				// here.
				EventUtil.registerResult(mContext, 1, mPhoneNum); //日志记录

				/*判断是否需要实名认证*/
				if (!TextUtils.equals("0", "0")) {
					/*弹出实名认证窗口*/
					new RealNameIdentity(mContext, mJSONObject, mPhoneNum, mAccessToken, "phonelogin", 3/*手机号*/).show();
				}

			} else {
				// The loading dialog is closed on this branch too, so the user can enter a new
				// code and try again.
				mLoadingDialog.dismiss();
				ToastUtil.showToast(mContext, msg);
			}

		}



		@Override
		public void callbackError(String errorMsg) {
			// Network errors also close the loading dialog before showing the reason.
			mLoadingDialog.dismiss();
			ToastUtil.showToast(mContext, "失败，原因：" + errorMsg);

		}


	};

	NetHttpUtil.DataCallback<JSONObject> smsCodeCallBack = new NetHttpUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject response) {
			String code = response.optString("code");
			String msg = response.optString("msg");
			// "0" means the server accepted the request; any other code shows the server's own msg
			// text.
			if (code.equals("0")) {
				ToastUtil.showToast(mContext, "验证码发送成功，请注意查收！");
			}else{
				ToastUtil.showToast(mContext, msg);
			}
		}
		@Override
		public void callbackError(String errorMsg) {
			ToastUtil.showToast(mContext, errorMsg);
		}
	};

	private int mAgeLevel; //年龄区间
	private int mRealInfoCode;
	private JSONObject mJSONObject;
	private String mAccessToken; //口令
	private String mUid;  //uid

}
