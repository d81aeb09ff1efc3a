/*
 * Runs a password login dialog. It checks that the agreement box is ticked and that both fields
 * are non-empty, then sends a first request whose callback stores the returned tokens and starts a
 * second request. The second callback records account flags, reports an anti-addiction age code
 * and shows an optional after-login notice. It then either offers an update dialog or reports the
 * login result, adding a real-name dialog when needed. A dropdown of saved accounts comes from
 * UserDao, and its adapter talks back through a Handler. Static fields carry field contents from
 * one instance's dismissal to the next one's start.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65SDKAdapter2;
import com.bradara.sdk.adapter.ChooseAccountAdapter;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clicks routed to this listener are told apart in onClick by comparing view ids against ids
 * looked up by name. The PopupWindow dismiss hook here does nothing, because the popup gets its
 * own listener in initPopupWindow.
 */
public class Login extends BaseDialog implements View.OnClickListener,PopupWindow.OnDismissListener{
	private Context mContext;
	private CustomEditText  etAccount,etPwd;
	private CustomImageButton login;
	private Button findPwd,register;
	private CheckBox agreeCheckBox,cbPassword;
	private TextView userAgreeTX,userImplicTX;
	private View layoutTop;
	private ImageView close,back,mHistoryImageView;
	private ImageView deleteAccount,deletePwd;
	private PopupWindow selectPopupWindow;
	private Handler handler;
	/**
	 * True while the account dropdown is closed. It decides whether a tap on the history icon
	 * opens or closes the list, and the popup's dismiss listener resets it.
	 */
	private Boolean isHistoryClosed=true;
	private ListView chooseAccountListView;
	private ChooseAccountAdapter mChooseAccountAdapter;
	/**
	 * Each entry holds "account" and "pwd" for one saved user. The adapter and AccountCallBack
	 * both index this same list, so its positions must stay in step with the adapter's rows.
	 */
	private ArrayList<Map<String, String>> datas = new ArrayList<Map<String,String>>();
	private LoadingDialog mLoadingDialog;
	/**
	 * These are filled by the click handler and the first login callback, then passed together to
	 * EventUtil.loginResult by the second callback.
	 */
	private String mAccount,mPwd,mUsername,mUid,mAccessToken,mRefreshToken,mSubUid;
	private JSONObject mJSONObject;
	private int mAccountFlag;
	private final String TAG = getClass().getSimpleName();
	/**
	 * Static, so the values outlive this instance. onDismiss writes them and onStart of any later
	 * Login restores them.
	 */
	private static String saveAccount,savePwd;
	
	public Login(Context context) {
		super(context);
		this.mContext=context;
	}

	@Override
	protected void initSubView() {
		init();
	}

	@Override
	protected int subOnCreate() {
		return ResourceUtil.getLayoutId(mContext, "xy_login");
	}
	
	private void init(){
		// The handler is bound to the looper of the thread running init. It must exist before
		// initPopupWindow hands it to the adapter, which sends the selection and delete messages.
		handler=new Handler(new AccountCallBack());
		etAccount=(CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_login_et_account"));
		etPwd=(CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_login_et_pwd"));
		agreeCheckBox=(CheckBox) findViewById(ResourceUtil.getId(mContext, "xy_login_agree_btn"));
		//等同意按钮,当用户勾选的时候才可以进行下步
		userAgreeTX=(TextView) findViewById(ResourceUtil.getId(mContext, "xy_login_tv_user_agreement"));
		userAgreeTX.setText(Html.fromHtml("我已阅读并同意 <font color=\"#FFC560\">用户协议</font>和"));
		userImplicTX=(TextView) findViewById(ResourceUtil.getId(mContext, "xy_login_tv_user_implic"));
		// Both fields contain a child with the same resource id, so searching inside each field's
		// own view tree returns two different delete icons.
		deleteAccount=(ImageView) etAccount.findViewById(ResourceUtil.getId(mContext, "xy_customet_delete_text"));
		deletePwd=(ImageView) etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_delete_text"));
		findPwd=(Button) findViewById(ResourceUtil.getId(mContext, "xy_login_find_pwd"));
		//设置找回密码的颜色
		findPwd.setText(Html.fromHtml("忘记了？ <font color=\"#FFC560\">找回密码</font>"));
		layoutTop=(LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back=(ImageView) layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		close=(ImageView) findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.INVISIBLE);
		TextView textView=(TextView) layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		textView.setText("密码登录");
		
		etAccount.setHint("输入手机号/用户名");
		etAccount.setLineHide();
		etAccount.setContentColor("#ffffff");
		etAccount.hideDelete();
		etAccount.hideHistoryImageView();
		etAccount.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
		etAccount.setImageEditTextSize(16);
		etAccount.setEtIconTextColor(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));
		mHistoryImageView = etAccount.getHistoryImageView();
		// This comes after hideHistoryImageView above, so the account field ends up with its
		// history icon visible.
		etAccount.showHistoryImageView();
		mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(
				ResourceUtil.getDrawableId(mContext, "xy_history_down")));
		etPwd.setHint("输入密码");
		etPwd.hidePromptGone();
		etPwd.hideHistoryImageView();
		etPwd.setLineHide();
		etPwd.setImageEditTextSize(16);
		etPwd.hideDelete();
		etPwd.setTextLayoutOrientation(LinearLayout.HORIZONTAL);
		etPwd.showEyeCheckBox();
		etPwd.setEtIconTextColor(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));
		cbPassword = (CheckBox) etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_et_eye"));
		// Applies the eye checkbox's starting state so the masking matches it before the first
		// click. Each later click applies the new state.
		etPwd.setContentToPwd(cbPassword.isChecked());
		cbPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPwd.setContentToPwd(cbPassword.isChecked());
			}
		});
		register=(Button) findViewById(ResourceUtil.getId(mContext, "xy_login_register"));
		login=(CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_login_login"));
		login.setClickListener(new CustomImageButton.CustomImageListener(){
			@Override
			@SuppressLint("NewApi")
			public void onClick(final View v){
				// The agreement check comes first. With the box unticked, the agreement toast
				// appears even when both fields are filled.
				if(agreeCheckBox.isChecked()){
					// Values are trimmed, so an input of only spaces counts as empty and leads to
					// the empty-field toast.
					mAccount=etAccount.getContent().trim();
					mPwd=etPwd.getContent().trim();
					if(!mAccount.isEmpty() && !mPwd.isEmpty()){
						mLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
						mLoadingDialog.show();
						// The button stays disabled until one of the two callbacks turns it back
						// on, so no second request starts while one is pending.
						login.setEnabled(false);
							// The reply arrives in onLoginStateCallback.
							HttpUtil.UserNameAndPasswdLogin(mContext, mAccount, mPwd, onLoginStateCallback);

					}else{
						ToastUtil.showToast(mContext, "账号或密码不能为空！");
					}
				}else{
					ToastUtil.showToast(mContext, "请同意用户协议和隐私条款");
				}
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
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing before dismiss means onDismiss stores empty strings, which onStart
				// skips, so a later Login opens blank.
				etAccount.setContent("");
				etPwd.setContent("");
				new LoginSelect(mContext).show();
				dismiss();
			}
		});
		mHistoryImageView.setOnClickListener(this);
		register.setOnClickListener(this);
		login.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		userAgreeTX.setOnClickListener(this);
		userImplicTX.setOnClickListener(this);

		//监听用户协议状态处理
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
				if(ischeck){
					agreeCheckBox.setChecked(true);
				}else{
					agreeCheckBox.setChecked(false);
				}
			}
		});
	}
	
	/**
	 * Rebuilds the list from the database each time the dropdown opens. A null result from
	 * queryList leaves the list empty.
	 */
	private void initDatas(){
		datas.clear();
		UserDao dao = new UserDao();
		List<UserBean> list = dao.queryList();
		if(list != null){
			for(UserBean user : list){
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", user.account);
				map.put("pwd", user.pwd);
				datas.add(map);
			}
		}
	}
	@Override
	@SuppressLint("NewApi") 
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(mContext, "xy_login_register")){
			// Unlike back and find-password, this path does not clear the fields, so their
			// contents are saved on dismiss and restored by the next Login.
			new Register(mContext).show();
			dismiss();
		}else if(id == ResourceUtil.getId(mContext, "xy_login_find_pwd")){
			etAccount.setContent("");
			etPwd.setContent("");
			new FindPassword(mContext).show(); 
			dismiss();
		}else if(id == ResourceUtil.getId(mContext, "xy_login_agree_btn")){
			agreeCheckBox.setChecked(agreeCheckBox.isChecked());
		}else if(id == ResourceUtil.getId(mContext, "xy_login_tv_user_agreement")){
			// The boolean is true for the agreement text view and false for the other link. Both
			// dialogs receive "Login" and this dialog closes.
			new AgreementDialog(mContext, true, "Login").show();
			dismiss();
		}else if(id == ResourceUtil.getId(mContext, "xy_login_tv_user_implic")){
			new AgreementDialog(mContext, false, "Login").show();
			dismiss();
		}else if(id == ResourceUtil.getId(mContext, "xy_customet_et_history")){
			Log.e("Login","flag="+isHistoryClosed);
			// When the list is closed, the icon switches to "up", the data reloads and the popup
			// is built and shown. Otherwise the icon switches to "down" and any showing popup is
			// dismissed.
			if (isHistoryClosed) {
				mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(
						ResourceUtil.getDrawableId(mContext, "xy_history_up")));
				isHistoryClosed = false;
				initDatas();
				initWidget(mContext);
			}else {
				mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(
						ResourceUtil.getDrawableId(mContext, "xy_history_down")));
				isHistoryClosed = true;
				if(selectPopupWindow != null && selectPopupWindow.isShowing()){
					selectPopupWindow.dismiss();
				}
			}
		}
	}
	
	private void initWidget(Context context) {
		// The popup takes the account field's current pixel width. That width is 0 if the field
		// has not been laid out yet.
		int width = etAccount.getWidth();
		initPopupWindow(context , width);
		// A vertical offset of -1 places the popup one pixel higher, overlapping the field's
		// bottom edge.
		selectPopupWindow.showAsDropDown(etAccount, 0, -1);
	}

	private void initPopupWindow(Context context , int pwidth) {
		// The context must be an Activity. Both casts here fail with ClassCastException otherwise.
		View loginwindow = ((Activity) context).getLayoutInflater().inflate(ResourceUtil.getLayoutId(context, "xy_ly_options"), null);
		chooseAccountListView = (ListView) loginwindow.findViewById(ResourceUtil.getId(context, "xy_login_chooceaccountlist"));
		chooseAccountListView.setVerticalScrollBarEnabled(false);
		chooseAccountListView.setFastScrollEnabled(false);
		mChooseAccountAdapter = new ChooseAccountAdapter((Activity) context, handler,datas);
		chooseAccountListView.setAdapter(mChooseAccountAdapter);
		// The height is fixed at 300 pixels, and focusable is true so the popup takes touch focus
		// while open.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				300, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(
						ResourceUtil.getDrawableId(mContext, "xy_history_down")));
				isHistoryClosed = true;
				if(selectPopupWindow != null && selectPopupWindow.isShowing()){
					selectPopupWindow.dismiss();
				}
			}
		});
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * what 1 carries "selIndex" and fills the account field; what 2 carries "delIndex" and removes
	 * that entry. Both indexes point into datas.
	 */
	public class AccountCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message message) {
			Bundle data = message.getData();
			switch (message.what) {
			// 第一种事件：选择条目来填充账号框
			case 1:
				int selIndex = data.getInt("selIndex");
				// The chosen account is also stored in mAccount, although the login click reads it
				// again from the field.
				mAccount = datas.get(selIndex).get("account");
				etAccount.setImageEditTextSize(16);
				etAccount.setFocusable(true);
				etAccount.setFocusableInTouchMode(true);
				etAccount.setContent(mAccount);
				if(selectPopupWindow != null && selectPopupWindow.isShowing()){
					mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(
							ResourceUtil.getDrawableId(mContext, "xy_history_down")));
					selectPopupWindow.dismiss();
				}
				break;
			// 第二种事件：删除条目记录
			case 2:
				int delIndex = data.getInt("delIndex");
				UserDao dao = new UserDao();
				// The account is read before datas.remove, because removing first would shift
				// later entries and the index would name a different user.
				String currentAccount = datas.get(delIndex).get("account");
				dao.delete(currentAccount);
				datas.remove(delIndex);
				mChooseAccountAdapter.notifyDataSetChanged();
				// 如果删除后,datas已空,则自动消失，恢复图标
				if (datas.isEmpty() && selectPopupWindow!=null && selectPopupWindow.isShowing()) {
					mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(
							ResourceUtil.getDrawableId(mContext, "xy_history_down")));
					selectPopupWindow.dismiss();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this one.
			return false;
		}
	}
	@SuppressLint("NewApi")
	public void popDismiss(){
	}
	@Override
	public void onDismiss() {
	}
	//密码登陆回调
	NetHttpUtil.DataCallback<JSONObject> onLoginStateCallback = new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			String code = response.optString("code");
			String msg = response.optString("msg");
			if (code.equals("0")) {
				mJSONObject = response;
				JSONObject jsonData = response.optJSONObject("data");
				// Each missing key falls back to the string "666666", which is then saved and sent
				// on like a real value.
				mUid = jsonData.optString("uid", "666666");
				mAccessToken = jsonData.optString("access_token", "666666");
				mRefreshToken = jsonData.optString("refresh_token", "666666");
				mUsername = jsonData.optString("username", "666666");
				String accountTokenExpiresIn = jsonData.optString("expires_in");
				String refreshTokenExpiresIn = jsonData.optString("refresh_token_expires_in");
				// The tokens are saved before the second request so they are already stored when
				// that request runs.
				SharedPreferencesHelper.getInstance().setAccountTokenExpiresIn(mContext, accountTokenExpiresIn);
				SharedPreferencesHelper.getInstance().setAccountToken(mContext,mAccessToken);
				SharedPreferencesHelper.getInstance().setUserName(mContext,mUsername);
				SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, mRefreshToken);
				SharedPreferencesHelper.getInstance().setAccountUid(mContext, mUid);

				// The fourth argument is passed as an empty string. The reply goes to
				// onLoginCallback.
				HttpUtil.PhoneRegisterAndLogin(mContext,mAccessToken,mUid,"",onLoginCallback);
			}else {
				mLoadingDialog.dismiss();
				login.setEnabled(true);
				ToastUtil.showToast(mContext, msg);
			}
		}

		@Override
		public void callbackError(String error) {
			mLoadingDialog.dismiss();
			login.setEnabled(true);
			ToastUtil.showToast(mContext, "登录失败， "+error);
		}
	};
	//登陆回调2
	NetHttpUtil.DataCallback<JSONObject> onLoginCallback = new NetHttpUtil.DataCallback<JSONObject>(){
		@Override
		public void callbackSuccess(JSONObject response) {
			// The button is turned back on before the code is checked, so it is enabled after both
			// success and failure.
			if (login != null){
				login.setEnabled(true);
			}
			String code = response.optString("code");
			String msg = response.optString("msg");
			if (code.equals("0")) {
				mLoadingDialog.dismiss();
				dismiss();
				mJSONObject = response;
				JSONObject jsonData = response.optJSONObject("data");
				mSubUid=jsonData.optString("sub_uid","666666");
				String verifyCodelogin = jsonData.optString("verify_after_login", "666666");//为0不需要登录后实名认证
				String verifyCodePay = jsonData.optString("verify_before_pay", "666666");//为0则记为购买前无需实名认证
				String access_code = jsonData.optString("access_code", "666666");
				// Missing defaults to "0". Only the exact string "1" turns voucher use on.
				String allow_purchase_voucher = jsonData.optString("allow_purchase_voucher", "0");
				final String version = jsonData.optString("version");
				final String landing_url = jsonData.optString("landing_url");
				if(TextUtils.equals("1", allow_purchase_voucher)){//是否允许用户使用礼包
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, true);
				}else{
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, false);
				}
				int user_age = jsonData.optInt("age", 8);
				// A missing, empty or non-numeric age falls back to 8, so a user without an age is
				// reported as a minor (code 41). Only 18 and above gives code 40.
				if(user_age>=18){//根据年龄判断是否需要开启防沉迷机制
					_65SDK.getInstance().onAntiAddiction(40, "已成年");
				}else{
					_65SDK.getInstance().onAntiAddiction(41, "未成年");
				}
				SharedPreferencesHelper.getInstance().setAccessCode(mContext, access_code);

				// A "verify_before_pay" of exactly "0" stores true. A missing key gives "666666"
				// and stores false.
				if(TextUtils.equals("0", verifyCodePay)){
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
				}else{
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
				}
				SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, mSubUid);
				etAccount.setContent("");
				etPwd.setContent("");
				// With no notice, or an empty array, the version check runs at once and the method
				// returns. Otherwise only the first notice is shown, and the same check runs when
				// that dialog is dismissed.
				final JSONArray loginAfterNotice = jsonData.optJSONArray("after_login");
				if(loginAfterNotice == null || loginAfterNotice.length() < 1){
					//判断sDK版本,
					Log.e(TAG, "version="+version);
					Log.e(TAG, "SdkVersion="+_65SDKAdapter2.SdkVersion);
					// A result of 1 means the server's version is greater, which opens the update
					// dialog instead of reporting the login. Any value other than 1, 0 or -1
					// matches no case, so nothing further happens.
					int result = Phoneuitl.compareVersion(version,_65SDKAdapter2.SdkVersion);
					switch(result) {
						//前者大于后者
						case 1:
							//弹出SDK更新dialog，
							dismiss();
							new updateGameDialog(mContext,landing_url).show();
							break;
						//前者小于或等于后者,即后者的sdk版本不需要更新
						case 0:
						case -1:
							// Both branches report the login result. Only a value other than "0"
							// also opens RealNameIdentity. For example, a missing
							// "verify_after_login" becomes "666666" and so shows the real-name
							// dialog.
							if (TextUtils.equals("0", verifyCodelogin)) {
								//该用户不需要实名认证，直接进行登陆的监听，
								EventUtil.loginResult(mContext, mAccount, mUsername, mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
							}else {
								//进行登录监听后弹出实名认证
								EventUtil.loginResult(mContext, mAccount, mUsername, mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
								new RealNameIdentity(mContext, mJSONObject, mAccount, mPwd,"phonelogin",3).show();
							}
							break;

					}
					return;
				}
				// optJSONObject(0) takes the first element only. Any further notices in the array
				// are not shown.
				BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(mContext, loginAfterNotice.optJSONObject(0), false);
				beforeLoginDialog.setDismissDialog(new DismissDialogInterface() {
					@Override
					public void onDismissDialog() {
						//判断sDK版本,
						Log.e(TAG, "version="+version);
						Log.e(TAG, "SdkVersion="+_65SDKAdapter2.SdkVersion);
						int result = Phoneuitl.compareVersion(version,_65SDKAdapter2.SdkVersion);
						switch(result) {
							//前者大于后者
							case 1:
								//弹出SDK更新dialog，
								dismiss();
								new updateGameDialog(mContext,landing_url).show();
								break;
							//前者小于或等于后者,即后者的sdk版本不需要更新
							case 0:
							case -1:
								if (TextUtils.equals("0", verifyCodelogin)) {
									//该用户不需要实名认证，直接进行登陆的监听，
									EventUtil.loginResult(mContext, mAccount, mUsername, mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
								}else {
									//进行登录监听后弹出实名认证
									EventUtil.loginResult(mContext, mAccount, mUsername, mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
									new RealNameIdentity(mContext, mJSONObject, mAccount, mPwd,"phonelogin",3).show();
								}
								break;

						}
					}
				});
				// The dialog is only shown if it is not already showing.
				if(!beforeLoginDialog.isShowing()){
					beforeLoginDialog.show();
				}							
			}else {
				if (login != null){
					login.setEnabled(true);
				}
				// Failure path: the loading dialog closes and the server's message is shown. The
				// button was already re-enabled at the top of this method.
				mLoadingDialog.dismiss();
				ToastUtil.showToast(mContext, msg);
			}
		}
		@Override
		public void callbackError(String error) {
			if (login != null){
				login.setEnabled(true);
			}
			mLoadingDialog.dismiss();
			ToastUtil.showToast(mContext, error);
		}
	};


	@Override
	protected void onStart() {
		super.onStart();
		// The field null checks guard against views that are not bound yet. TextUtils.isEmpty
		// skips both null and "" so cleared values never overwrite the fields.
		if (etAccount != null && !TextUtils.isEmpty(saveAccount)) {
			etAccount.setFocusable(true);
			etAccount.setFocusableInTouchMode(true);
			etAccount.setContent(saveAccount);
		}
		if (etPwd != null && !TextUtils.isEmpty(savePwd)) {
			etPwd.setFocusable(true);
			etPwd.setFocusableInTouchMode(true);
			etPwd.setContent(savePwd);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The current contents, empty ones included, are copied into the static fields for the
		// next instance's onStart.
		super.onDismiss(dialog);
		if (etAccount != null) {
			saveAccount = etAccount.getContent();
		}
		if (etPwd != null) {
			savePwd = etPwd.getContent();
		}
	}


}
