/*
 * Shows a dialog listing the accounts stored in the local user database, lets the player pick one,
 * and logs in with that account's saved token and uid. init builds the list from UserDao with the
 * last-logged-in account moved to the front, and hands the list and a Handler to OptionsAdapter;
 * AccountCallBack then receives selection and delete messages, setting mAccount or removing rows.
 * Pressing login copies the chosen record into the member fields and sends the login request;
 * onLoginCallback stores the returned session data, then either opens an update dialog or reports
 * the login result. On code -1001, onRefreshTokenCallBack fetches new tokens and resends the same
 * login.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65SDKAdapter2;
import com.bradara.sdk.adapter.OptionsAdapter;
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
import com.bradara.sdk.view.customwidget.CustomImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 切换帐号 --> 一键登录 
 *
 */
public class QuickLogin extends BaseDialog implements View.OnClickListener{
	
	private ImageView back;
	private ImageView close;
	private CustomImageButton login;
	private TextView otherLogin;              // 其他帐号登录
	private View layout_top;   
	
	/**
	 * mAccount is set only by a selection message reaching AccountCallBack; while it is empty, the
	 * login button just shows a prompt.
	 */
	private String mAccount,mPwd;    // 账户名
	private String mUserName; // 显示的用户名 (游客登录、手机号、都是username)
	private ListView mQuickloginList;///快速登录选项显示
	/**
	 * Filled from the chosen account's database record when login is pressed, then overwritten by
	 * server responses (sub uid from login, token and uid from refresh) before being passed to
	 * EventUtil.loginResult.
	 */
	private String mSubUid,mUid,mAccountToken;
	private UserBean mUb;
	private JSONObject mJSONObject;
	/**
	 * Read from shared preferences when login is pressed, not from the database record, and sent
	 * with the refresh request when the server answers -1001.
	 */
	private String mAccountRefreshToken;  // 长token
	private final String TAG = getClass().getSimpleName();
	private ListView listView=null;
	private OptionsAdapter optionsAdapter=null;
	private int pwidth;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	/**
	 * Backing list shared with OptionsAdapter; each map holds "accountFlag", "account" and "pwd",
	 * and handler messages index into it by position, so rows must be removed from this same list
	 * and followed by a notify call.
	 */
	private ArrayList<Map<String,String>> datas= new ArrayList<Map<String,String>>();
	public QuickLogin(Context context) {
		super(context);//调用父类有参数构造方法，将参数传递给父类
		mContext=context;
	}
	@Override
	protected int subOnCreate() {
		  return ResourceUtil.getLayoutId(mContext, "xy_quick_login");
	}
	
	@Override
	protected void initSubView() {
		init();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		// The handler must exist before the adapter is built, because OptionsAdapter receives it
		// and posts the selection and delete messages that AccountCallBack handles.
		handler = new Handler(new AccountCallBack());
		layout_top = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "back"));
		// Back and close are made invisible, so the dialog is left through other-account login, a
		// finished login, or deleting every account.
		back.setVisibility(View.INVISIBLE);
		close = (ImageView) layout_top.findViewById(ResourceUtil.getId(mContext, "close"));
		close.setVisibility(View.INVISIBLE);
		login = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_quicklogin_login"));
		otherLogin=(TextView)findViewById(ResourceUtil.getId(mContext, "xy_quicklogin_other_login"));
		TextView titleTV = (TextView) layout_top.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		titleTV.setText("选择账号");
		mQuickloginList=(ListView)findViewById(ResourceUtil.getId(mContext, "xy_quicklogin_list"));
		// Runs before the adapter is created so the adapter starts with the ordered list.
		initDatas();
		optionsAdapter=new OptionsAdapter((Activity)(mContext),handler,datas);//创建自定义Adapter对象
		mQuickloginList.setAdapter(optionsAdapter);   // 填充
		mQuickloginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This only moves the adapter's highlighted row; mAccount changes separately when
				// a message with what 1 reaches AccountCallBack.
				optionsAdapter.setSelectedItem(position);
				// notifyDataSetInvalidated makes the list redraw every row so the highlight
				// follows the tap.
				optionsAdapter.notifyDataSetInvalidated();
			}
		});
		showUserInfo();
	}
	
	/**
	 * 展示快速登录的用户显示信息
	 */
	private void showUserInfo() {
		// showUserInfo runs from init and again from every show(), replacing the listeners each
		// time.
		login.setClickListener(new CustomImageButton.CustomImageListener() {
			@Override
			public void onClick(View v) {
				mLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
				mLoadingDialog.show();
				// Disabled while the request is outstanding so repeated taps do not send duplicate
				// logins; the callbacks re-enable it.
				login.setEnabled(false);
				UserDao ud=new UserDao();
				// Without a selection, the loading dialog just opened is closed again and a toast
				// asks the player to choose an account.
				if(!TextUtils.isEmpty(mAccount)){
					// Looks the account up by its _ACCOUNT column; every credential in the request
					// comes from this record rather than from the list map.
					mUb=ud.query("_ACCOUNT", mAccount);
					mAccountToken=mUb.accountToken;
					mUid=mUb.uid;
					mUserName=mUb.userName;
					mPwd=mUb.pwd;
					mSubUid=mUb.subUid;
					mAccountRefreshToken = SharedPreferencesHelper.getInstance().getAccountRefreshToken(mContext);
					// 手机号
					HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken,mUid, "", onLoginCallback);
				}else{
					mLoadingDialog.dismiss();
					ToastUtil.showToast(mContext, "请选择账号");
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickLogin.this.dismiss();
			}
		});
		otherLogin.setOnClickListener(this);
		// onClick below acts only on the other-login id, so the login work is done by the
		// CustomImageListener set above.
		login.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(mContext, "xy_quicklogin_other_login")) {                  // 其他账号
			dismiss();
			// Replaces this dialog with the login selection dialog.
			new LoginSelect(mContext).show();

		}
	}
	
	/**
	 * 最后一个登录的账号显示在前边
	 */
	private void initDatas () {
		// Clearing first lets the list be rebuilt without duplicate rows.
		if (datas!=null) {
			datas.clear();
		}
		// 读数据库
		UserDao dao= new UserDao();
		List<UserBean> list = dao.queryList();
		// The record whose _LAST_LOGIN_FLAG is "1" decides which account goes first.
		UserBean ub = dao.query("_LAST_LOGIN_FLAG", "1");
		for (UserBean userBean : list) {
			Map<String, String> map = new HashMap<String, String>();
			// Rows whose account is empty or the literal text "null" are left out of the list.
			if(!TextUtils.isEmpty(userBean.account) && !"null".equals(userBean.account)){
				if(!TextUtils.isEmpty(ub.account) && ub.account.equals(userBean.account)){
					map.put("accountFlag", ""+userBean.accountFlag);
					map.put("account", userBean.account);
					map.put("pwd", userBean.pwd);
					// For example, stored accounts A, B, C with B last logged in give the order B,
					// A, C.
					datas.add(0, map);   // 把最后一个登录的放置的第一个位置
				}else{
					map.put("accountFlag", ""+userBean.accountFlag);
					map.put("account", userBean.account);
					map.put("pwd", userBean.pwd);
					datas.add(map);
				}
			}
		}
	}
	
	
	@Override
	public void show() {//重写show方法，先调用父类的展示方法，然后重新绑定点击监听
		// Listeners are rebound after the base class has shown the dialog.
		super.show();
		showUserInfo();
	}
	
	//处理列表项的选中和删除
	public class AccountCallBack implements Handler.Callback{
		@Override
		public boolean handleMessage(Message message) {
			Bundle data;
			// what 1 is a selection and what 2 a deletion; the bundle keys selIndex and delIndex
			// are positions in datas.
			switch (message.what) {
				// 在OptionsAdapter回调过来
			case 1:
				data=message.getData();
				int selIndex=data.getInt("selIndex");
				mAccount=datas.get(selIndex).get("account");
				break;
			case 2:
				data=message.getData();
				int delIndex=data.getInt("delIndex");
				UserDao dao= new UserDao();
				String currentAccount = datas.get(delIndex).get("account");
				// The database row goes first, then the in-memory row, then the adapter is
				// notified, so list positions stay aligned with datas.
				dao.delete(currentAccount);
				datas.remove(delIndex);
				optionsAdapter.notifyDataSetChanged();
				// Once the last stored account is deleted there is nothing left to log into, so
				// the login selection dialog replaces this one.
				if (datas.size() == 0) {
					// 跳转登录框
					new LoginSelect(mContext).show();
					dismiss();
				}
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage as well.
			return false;
		}
	}
	
	private Handler handler;//传递数据用的handler
	
	
	////////////////////////////网络请求的回调///////////////////////
	/**
	 *登录的回调
	 */
	NetHttpUtil.DataCallback<JSONObject> onLoginCallback= new NetHttpUtil.DataCallback<JSONObject>() {
		@SuppressLint("NewApi")
		@Override
		public void callbackSuccess(final JSONObject response) {
			try {
				login.setEnabled(true);
				mJSONObject = response;
				// optString returns "" for a missing key, so a response without a code falls into
				// the error branch and shows msg.
				String code = response.optString("code");
				String msg = response.optString("msg");
				if(code.equals("0")) {
					mLoadingDialog.dismiss();
					QuickLogin.this.dismiss();
					JSONObject jsonData = response.optJSONObject("data");
					// These opt defaults apply when a key is absent; verifyCodelogin and
					// verifyCodePay are later compared with "0", so a missing key leads to the
					// real-name dialog and a false pay status.
					mSubUid = jsonData.optString("sub_uid", "666666");
					final String verifyCodelogin = jsonData.optString("verify_after_login", "666666");
					final String verifyCodePay = jsonData.optString("verify_before_pay", "666666");

					// Unlike the opt calls, getString throws if version or landing_url is missing;
					// the catch below then skips the rest, with both dialogs already closed.
					final String version = jsonData.getString("version");
					final String landingUrl = jsonData.getString("landing_url");
					SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, mSubUid);
					// 保存access_code,uid
					String accessCode = jsonData.optString("access_code", "666666");
					// The stored uid is the one from the local record or from a refresh, not from
					// this response.
					SharedPreferencesHelper.getInstance().setAccountUid(mContext, mUid);
					SharedPreferencesHelper.getInstance().setAccessCode(mContext, accessCode);
					// 保存登录帐号信息
					SharedPreferencesHelper.getInstance().setAccountToken(mContext, mAccountToken);

					// Only the exact value "1" enables it; an absent key defaults to "0".
					String allowPurchaseVoucher = jsonData.optString("allow_purchase_voucher", "0");
					if (TextUtils.equals("1", allowPurchaseVoucher)) {
						SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, true);
					}else{
						SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, false);
					}
					// A missing age defaults to 8, which takes the under-18 branch and reports 41
					// with its label.
					int userAge = jsonData.optInt("age", 8);
					if (userAge >= 18) {
						//已成年
						_65SDK.getInstance().onAntiAddiction(40, "已成年");
					}else{
						_65SDK.getInstance().onAntiAddiction(41, "未成年");
					}

					final JSONArray loginAfterNotice = jsonData.optJSONArray("after_login");
					// Only the first notice is shown, and the version check and result reporting
					// wait for its dismissal; without a notice, the else branch runs the same
					// logic at once.
					if (loginAfterNotice != null && loginAfterNotice.length() >= 1) {//////登陆后要展示的公告
						JSONObject loginAfterNoticeObj = loginAfterNotice.optJSONObject(0);
						BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(mContext, loginAfterNoticeObj, false);
						beforeLoginDialog.setDismissDialog(new DismissDialogInterface() {
							@Override
							public void onDismissDialog() {
								Log.e(TAG, "version="+version);
								Log.e(TAG, "SdkVersion="+ _65SDKAdapter2.SdkVersion);
								// A result of 1 opens the update dialog and reports no login
								// result; -1 and 0 continue the login; any other value does
								// nothing.
								int result = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
								switch (result) {
								case 1:
									QuickLogin.this.dismiss();
									updateGameDialog update = new updateGameDialog(mContext, landingUrl);
									update.show();
									break;
								case -1:
								case 0:
									// The exact value "0" sets the pay real-name status to true;
									// any other value, including the default, sets it to false.
									if (TextUtils.equals("0", verifyCodePay)) {
										SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
									}else{
										SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
									}
									if (TextUtils.equals("0", verifyCodelogin)) {/**不需要实人*/
										EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
									}else{/**需要实人*/
										// Both branches report the same login result; this one
										// also opens the real-name dialog with "phonelogin" and 3.
										EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
										RealNameIdentity certify = new RealNameIdentity(mContext, mJSONObject, mAccount, mPwd, "phonelogin", 3);
										certify.show();
									}
									break;
								default:
									break;
								}
							}
						});
						if (!beforeLoginDialog.isShowing()) {
							beforeLoginDialog.show();
						}
					}else{/////没有登陆后公告
						Log.e(TAG, "version="+version);
						Log.e(TAG, "SdkVersion="+ _65SDKAdapter2.SdkVersion);
						int result = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
						switch (result) {
						case 1:
							QuickLogin.this.dismiss();
							updateGameDialog update = new updateGameDialog(mContext, landingUrl);
							update.show();
							break;
						case -1:
						case 0:
							if (TextUtils.equals("0", verifyCodePay)) {
								SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
							}else{
								SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
							}
							if (TextUtils.equals("0", verifyCodelogin)) {/**不需要实人*/
								EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
							}else{/**需要实人*/
								EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
								RealNameIdentity certify = new RealNameIdentity(mContext, mJSONObject, mAccount, mPwd, "phonelogin", 3);
								certify.show();
							}
							break;
						default:
							break;
						}
					}
				}else{
					// The loading dialog stays up while the refresh and the resent login run.
					if ("-1001".equals(code)) {
						// token过期，刷新token
						HttpUtil.userRefreshToken(mContext, mAccountRefreshToken, mUid, mSubUid, onRefreshTokenCallBack);
					}else{
						mLoadingDialog.dismiss();
						login.setEnabled(true);
						ToastUtil.showToast(mContext, msg);
					}
				}

			} catch (Exception e) {
				// Any exception, including one from getString, is only printed.
				e.printStackTrace();
			}
		}

		@Override
		public void callbackError(String error) {
			// Ends the attempt on a transport failure and re-enables the button for another try.
			mLoadingDialog.dismiss();
			login.setEnabled(true);
			ToastUtil.showToast(mContext, "登录失败， 原因："+error);
		}
	};
	
	
	// 刷新token的回调
	private NetHttpUtil.DataCallback<JSONObject> onRefreshTokenCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			String code = response.optString("code");
			String msg = response.optString("msg");
			if ("0".equals(code)) {
				JSONObject jsonData = response.optJSONObject("data");
				// The new access token replaces mAccountToken in memory and in preferences, so the
				// resent login uses it.
				mAccountToken = jsonData.optString("access_token");
				String refreshToken = jsonData.optString("refresh_token");
				SharedPreferencesHelper.getInstance().setAccountToken(mContext, mAccountToken);
				SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, refreshToken);

				String accountTokenExpiresIn = jsonData.optString("expires_in");
				String accountTokenExpiresInRF = jsonData.optString("refresh_token_expires_in");
				String userName = jsonData.optString("username");
				String pwd = jsonData.optString("password_plaintext");
				// Keeps the current uid when the response has none.
				mUid = jsonData.optString("uid", mUid);

				SharedPreferencesHelper.getInstance().setAccountTokenExpiresIn(mContext, accountTokenExpiresIn);

				SharedPreferencesHelper.getInstance().setUserName(mContext, userName);
				// The same login request is then sent again with the refreshed token; if it also
				// returns -1001, another refresh follows.
				SharedPreferencesHelper.getInstance().setAccountUid(mContext, mUid);

				// 手机号
				HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken, mUid, "", onLoginCallback);
			} else {
				// When the server refuses the refresh, this dialog closes and the login selection
				// dialog opens.
				QuickLogin.this.dismiss();
				mLoadingDialog.dismiss();
				login.setEnabled(true);
				ToastUtil.showToast(mContext, msg);
				new LoginSelect(mContext).show();
			}
		}

		@Override
		public void callbackError(String error) {
			// A transport failure leaves this dialog open so login can be retried.
			mLoadingDialog.dismiss();
			login.setEnabled(true);
			ToastUtil.showToast(mContext, error);
		}
	};
	
}
