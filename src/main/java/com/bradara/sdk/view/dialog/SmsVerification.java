/*
 * Runs a password reset over SMS for one account, whose phone number and uid come from the
 * three-argument constructor. init shows the number grouped as 3-4-4 and wires the widgets.
 * Tapping the code field or the code button asks HttpUtil.getVerifyCodeFromUid for a code, and
 * smsCodeCallBack reports the outcome. The confirm button checks for a 4-digit code and a 6–22
 * character password that is not all digits, then calls HttpUtil.findPassword. confirmCallBack
 * closes the loading box and, on code "0", swaps this dialog for Login.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.SecurityCodeView;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;
import com.bradara.sdk.view.customwidget.CustomTimerButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 找回密码：短信验证并重置密码
 */
public class SmsVerification extends BaseDialog implements View.OnClickListener, SecurityCodeView.InputCompleteListener {
	
	/*上下文*/
	private Context 				mContext;
	/*关闭控件*/
	private ImageView 				close;
	/*验证码控件*/
	private SecurityCodeView 		security_code;
	/*获取验证码控件*/
	private CustomTimerButton 		getSmsCode;
	/*输入验证码控件*/
	private CustomEditText 			etCode;
	/*输入密码控件*/
	private CustomEditText 			etPwd;
	/*确认更改控件*/
	private CustomImageButton 		mConfirmChangeButton;

	/*参数:手机号*/
	private String 					mPhoneNum;
	/*参数:二次加工手机号*/
	private String 					mFormattedPhoneNum;
	/*参数:用户id*/
	private String 					mUid;
	/*加载框*/
	private LoadingDialog 			mLoadingDialog;
	
	/*提示手机号*/
	private TextView 				account;
	/*布局顶部*/
	private View 					layout_top;
	/*返回控件图标*/
	private ImageView 				back;
	
	/*倒计时*/
	private static final long 		MILLIS_IN_FUTURE = 60000;
	/*获取验证码间隔*/
	private static final long 		COUNT_DOWN_INTERVAL = 1000;
	
	/*验证码传递参数*/
	private String 					mSmsCode;
	
	/*记录获取验证码开始时间*/
	public static long startTime = 0;

	public SmsVerification(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void initSubView() {
		init();
	}
	

	public SmsVerification(Context context,String phone, String uid) {
		super(context);
		this.mContext = context;
		this.mPhoneNum = phone;
		this.mFormattedPhoneNum = phone;
		this.mUid = uid;
	}

	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_sms_verification");
	}

	
	/**
	 * 功能简述
	 * 
	 * 控件初始化
	 */
	private void init() {
		account = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_smsverification_account"));
		// Needs a phone of at least 7 characters, or substring throws; "13812345678" becomes "138
		// 1234 5678".
		mFormattedPhoneNum = mFormattedPhoneNum.substring(0, 3) + " " + mPhoneNum.substring(3, 7) + " " + mPhoneNum.substring(7, mPhoneNum.length());
		// Only the surrounding labels are forced white; the number keeps the TextView's own color.
		account.setText(Html.fromHtml("<font color=\"#ffffff\">正在设置账号： </font>" + mFormattedPhoneNum + "<font color=\"#ffffff\"> 的密码</font>"));
		getSmsCode = (CustomTimerButton) findViewById(ResourceUtil.getId(mContext, "xy_smsverification_getsmscode_btn"));
		layout_top = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		TextView textTop = (TextView) layout_top.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		textTop.setText("找回密码");
		back = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "back"));
		close = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "close"));
		// Back is the only way out of the header: it reopens FindPassword before this dialog is
		// dismissed.
		close.setVisibility(View.INVISIBLE);
		security_code = (SecurityCodeView) findViewById(ResourceUtil.getId(mContext, "xy_smsverification_security_code"));
		security_code.setInputCompleteListener(this);
		back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				new FindPassword(mContext).show();
				dismiss();
			}
		});
		getSmsCode.setOnClickListener(this);
		etCode = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_smsverification_et_code"));
		etPwd = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_smsverification_et_pwd"));
		mConfirmChangeButton = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_smsverification_confirm_change"));
		
		etPwd.setHint("输入新密码");
		etPwd.hideIcon();
		etPwd.setLineHide();
		etPwd.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
		etPwd.setImageEditTextSize(16);
		etPwd.hideDelete();
		etPwd.setIcon("#ffffff");
		etCode.setHint("输入验证码");
		etCode.setIconTextRight("获取验证码");
		etCode.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
		etCode.setImageEditTextSize(16);
		etCode.setIconTextSize(16);
		etCode.hideIcon();
		etCode.setIconRight(ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "xy_blue_small_background")));
		etCode.setEtRightIconTextColor(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_codetext_color")));
		etCode.hideDelete();
		etCode.setLineHide();
		etCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validating first means a bad number neither locks the field for the countdown
				// nor sends a request.
				boolean isCorrect = checkPhoneNumber(mPhoneNum);
				if (!isCorrect) {
					return;
				}
				// Disables etCode for 60 seconds so taps during the countdown cannot send repeated
				// requests.
				startTimer();
				Log.e("SmsVerification", "etCode");
				HttpUtil.getVerifyCodeFromUid(mContext, mUid, smsCodeCallBack);
			}
		});
		
		mConfirmChangeButton.setClickListener(new CustomImageButton.CustomImageListener() {
			
			@Override
			public void onClick(View v) {
				String smsCode = etCode.getContent();
				// Checked before the password so a bad code is reported first and no request is
				// sent.
				boolean isCorrect = checkSmsCode(smsCode);
				if (!isCorrect) {
					return;
				}
				String password = etPwd.getContent();
				int lengthPwd = password.length();
				if (password.isEmpty()) {
					ToastUtil.showToast(mContext, "密码不能为空！");
					return;
				} else if (lengthPwd >= 6 && lengthPwd <= 22) {
					// matches needs the whole string to be digits, so "123456" is rejected and
					// "abc123" goes on to the request.
					if (password.matches("[0-9]*")) {
						ToastUtil.showToast(mContext, "密码不能为纯数字");
					} else {
						// Kept in a field because confirmCallBack dismisses it on both success and
						// error.
						mLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
						mLoadingDialog.show();
						HttpUtil.findPassword(mContext, mPhoneNum, mUid, password, smsCode, confirmCallBack);
					}
				} else {
					ToastUtil.showToast(mContext, "密码支持6-22字母数字下划线组合");
					return;
				}
			}
		});
	}
	
	/**
	 * 开启倒计时
	 */
	private void startTimer() {
		// Static and public, so the last countdown start is shared by every instance of this
		// dialog.
		startTime = System.currentTimeMillis();
		etCode.setEnabled(false);
		// Ticks every 1000 ms for 60000 ms; integer division shows whole seconds, e.g. 59000 ms
		// left shows "等待 59".
		CountDownTimer mCountDownTimer =  new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
		
			@Override
			public void onTick(long millisUntilFinished) {
				etCode.setIconTextRight("等待 " + millisUntilFinished/1000 );
			}

			@Override
			public void onFinish() {
				// Restores the label and re-enables the field so a new code can be requested.
				etCode.setIconTextRight("获取验证码");
				etCode.setEnabled(true);
			}
		};
		
		mCountDownTimer.start();
	}
	/**
	 * 功能简述
	 * 
	 * @param phone
	 * @return
	 * 
	 * 判断手机号是否有效
	 */
	private boolean checkPhoneNumber(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(mContext, "手机号码不能为空");
			return false;
		} else {
			// Only exactly 11 characters reach the regex, which needs a leading 1 and digits after
			// it; "13812345678" passes, "23812345678" and a 10-digit input both fall to the toast
			// below.
			if (phone.length() == 11) {
				String reg = "^1[0-9]*";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(phone);
				if (matcher.matches()) {
					return true;
				}
			}
			ToastUtil.showToast(mContext, "无效的手机号码！");
			return false;
		}
		
	}
	
	private boolean checkSmsCode(String smsCode) {
		
		if (TextUtils.isEmpty(smsCode)) {
			ToastUtil.showToast(mContext, "验证码不能为空");
			return false;
		} else {
			// Needs exactly 4 characters, all digits: "1234" passes, "12a4" and "123" both fall to
			// the toast below.
			if (smsCode.length() == 4) {
				String reg = "[0-9]*";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(smsCode);
				if (matcher.matches()) {
					return true;
				}
			}
			ToastUtil.showToast(mContext, "请输入有效的验证码！");
			return false;
		}
		
	}
	/**
	 * 获取验证码回调
	 */
	NetHttpUtil.DataCallback<JSONObject> smsCodeCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
		
		@Override
		public void callbackSuccess(JSONObject data) {
			// 请求成功，处理业务
			String codeReq = data.optString("code");
			String msgReq = data.optString("msg");
			if (codeReq.equals("0")) {
				ToastUtil.showToast(mContext, "验证码发送成功，请注意查收！");
			} else {
				ToastUtil.showToast(mContext, msgReq);
			}
		}
		
		@Override
		public void callbackError(String errMsg) {
			ToastUtil.showToast(mContext, errMsg);
		}
	};
	/**
	 * 重置密码,eg:xy_smsverification_confirm_change 控件的触摸事件
	 */
	NetHttpUtil.DataCallback<JSONObject> confirmCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
		
		@Override
		public void callbackSuccess(JSONObject data) {
			// Closed before the response is read so it never outlives the request.
			mLoadingDialog.dismiss();
			String codeReq = data.optString("code");
			String msgReq = data.optString("msg");

			// Prints the whole response to standard output.
			System.out.println("params = " + data.toString());
			// Only code "0" closes this dialog and opens Login; any other code leaves the form
			// open with the server message.
			if ("0".equals(codeReq)) {
				// 处理业务
				ToastUtil.showToast(mContext, "恭喜你，密码重置成功！");
				dismiss();
				new Login(mContext).show();
			} else {
				ToastUtil.showToast(mContext, msgReq);
			}
		}
		
		@Override
		public void callbackError(String errMsg) {
			mLoadingDialog.dismiss();
			ToastUtil.showToast(mContext, errMsg);
		}
	};
	/**
	 * 验证校验码是否正确
	 */
	NetHttpUtil.DataCallback<JSONObject> checkCodeCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
		
		@Override
		public void callbackSuccess(JSONObject data) {
			String codeReq = data.optString("code");
			String msgReq = data.optString("msg");
			if (codeReq.equals("0")) {
				// Passes the code saved by inputComplete and the phone to ResetPasswrod, then
				// closes this dialog.
				new ResetPasswrod(mContext, mPhoneNum, mSmsCode).show();
				dismiss();
			} else {
				ToastUtil.showToast(mContext, msgReq);
			}
		}
		
		@Override
		public void callbackError(String errMsg) {
			ToastUtil.showToast(mContext, "失败，原因：" +errMsg);
		}
	};
	@Override
	public void onClick(View v) {
		// Ids are looked up by resource name at runtime; only the get-code button is registered to
		// this listener.
		int id = v.getId();
		if (id == ResourceUtil.getId(mContext, "xy_smsverification_getsmscode_btn")) {
			Log.e("SmsVerification", "etCode222");
			// Uses the button's own countdown rather than startTimer, so etCode stays enabled on
			// this path.
			getSmsCode.startTimer();
			HttpUtil.getVerifyCodeFromUid(mContext, mUid, smsCodeCallBack);
		}
	}

	@Override
	public void deleteContent(boolean isDelete) {

	}
	/**
	 * 保存输入完成的验证码
	 * 
	 * @param code
	 */
	@Override
	public void inputComplete(String code) {
		// Holds the SecurityCodeView entry for checkCodeCallBack; the confirm button reads etCode
		// instead.
		mSmsCode = code;
	}
}
