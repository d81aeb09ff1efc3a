/*
 * Runs the periodic work that follows a login: a single-thread scheduler fires logoutRunnable
 * every 60 seconds, starting at once, and that task only posts message codes to mHandler, which
 * runs them on the main thread. Each tick queues a logout call when the stored real-name flag is
 * false, then a token-expiry check, then a heartbeat over the Pusher private channel. The second
 * loginResult overload stores the Context that all of this reads, saves the account, fires the SDK
 * login callback and calls start, so the Context is set before the first tick. Other message codes
 * show a logout dialog or close the app.
 */
package com.bradara.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvenor.sdk._65SDK;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PrivateChannel;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.model.UserModel;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.dialog.NoticeUserLogoutDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EventUtil {
	private static String TAG = "EventUtil";
	private static final int WHAT_START = 0x000;
	private static Pusher commonpusher = null;
	private static PrivateChannel mChannel = null;
	private static Channel commonChannel;
	private static Channel gameChannel;
	/**
	 * Assigned only by the second loginResult overload and read by the scheduled task, the handler
	 * and the network callbacks; case 4 casts it to Activity.
	 */
	private static Context context;
	// 间隔时间(秒)
	private static long mDelay = 60;
	// 用于Timer定时器，控制时间
	private static ScheduledExecutorService mService;
	/**
	 * Ticks since the last token refresh finished; case 3 increments it and both refresh callbacks
	 * reset it to 0.
	 */
	private static int countNumber = 0;

	/**
	 * Creates the scheduler only when none exists or the old one was shut down, so repeated logins
	 * do not stack timers; the first run happens immediately because the initial delay is zero.
	 */
	public static void start() {
		if (null == mService || mService.isShutdown()) {
			mService = Executors.newScheduledThreadPool(1);
			mService.scheduleAtFixedRate(logoutRunnable, 0, mDelay, TimeUnit.SECONDS);
		}
	}

	/**
	 * Runs on the scheduler thread and only posts messages, so the UI and network work happens on
	 * the main looper; the messages are handled in the order sent: 2 when needed, then 3, then 0.
	 */
	private static Runnable logoutRunnable = new Runnable() {

		@Override
		public void run() {

			// cfg配置是否已实名认证
			Boolean payRealNameStatus = SharedPreferencesHelper.getInstance().getPayRealNameStatus(context);

			if (!payRealNameStatus) {
				mHandler.sendEmptyMessage(2);
			}
			mHandler.sendEmptyMessage(3);
			mHandler.sendEmptyMessage(0);

		}
	};

	// mhandler消息处理器
	@SuppressLint("HandlerLeak")
	private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Bound to the main looper, so the dialogs and toasts below are shown on the UI thread
		// whichever thread posted the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				try {
					JSONObject reportJson = new JSONObject();
					// The reported 60 is a literal, not mDelay, so changing the interval does not
					// change this value.
					reportJson.put("cycle_time", 60);
					String gid = _65SDK.getInstance().getSDKParams().getString("GameID");
					reportJson.put("gid", gid);
					reportJson.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
					reportJson.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
					if (mChannel != null) {
						Log.e(TAG, reportJson.toString());
						// Pusher accepts client events only on private or presence channels and
						// requires the client- prefix in the event name; while mChannel is null
						// the heartbeat is skipped.
						mChannel.trigger("client-cycle.playing", reportJson.toString());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				NoticeUserLogoutDialog logoutDialog = new NoticeUserLogoutDialog(context);
				logoutDialog.show();
				// 继续执行 case 2
			case 2:
				Log.e(TAG, "socketConnectLogout api  start");
				// Code "0" only logs and "-1" shows the logout notice; any other code does
				// nothing, and transport errors are shown as a toast.
				HttpUtil.socketConnectLogout(context, new NetHttpUtil.DataCallback<JSONObject>() {
					@Override
					public void callbackSuccess(JSONObject object) {
						String code = object.optString("code");
						String msg = object.optString("msg");

						if (TextUtils.equals("0", code)) {
							Log.e(TAG, "socketConnectLogout");
						} else if (TextUtils.equals("-1", code)) {
							NoticeUserLogoutDialog logoutDialog = new NoticeUserLogoutDialog(context);
							logoutDialog.show();
						}

					}

					@Override
					public void callbackError(String error) {

						ToastUtil.showLoginToast(context, error);

					}

				});
				break;

			case 3:

				// Elapsed time is estimated as ticks times mDelay; since the first tick runs at
				// time 0, with expires_in "7200" the refresh fires on tick 121, when 121 * 60 =
				// 7260 exceeds 7200, about 7200 seconds after start.
				countNumber++;
				long curTime = System.currentTimeMillis();
				String expiresInTime = SharedPreferencesHelper.getInstance().getAccountTokenExpiresIn(context);

				if (!TextUtils.isEmpty(expiresInTime)) {
					// Until a callback resets countNumber, every later tick also passes this check
					// and sends another refresh request.
					if (countNumber * mDelay > Integer.valueOf(expiresInTime)) {
						String mAccountRefreshToken = SharedPreferencesHelper.getInstance()
								.getAccountRefreshToken(context);
						String uid = SharedPreferencesHelper.getInstance().getAccountUid(context);
						String subUid = SharedPreferencesHelper.getInstance().getAccountSubUid(context);

						HttpUtil.userRefreshToken(context, mAccountRefreshToken, uid, subUid,
								new NetHttpUtil.DataCallback<JSONObject>() {
									@Override
									public void callbackSuccess(JSONObject object) {
										Log.e(TAG, "callbackSuccess mhandle");
										countNumber = 0;
										String code = object.optString("code");
										String msg = object.optString("msg");

										// On code "0" the new access token, refresh token, expiry,
										// username and uid are written back, so the next check in
										// case 3 compares against the new expires_in.
										if ("0".equals(code)) {
											JSONObject jsondata = object.optJSONObject("data");

											String mAccountToken = jsondata.optString("access_token");
											String refreshToken = jsondata.optString("refresh_token");

											SharedPreferencesHelper.getInstance().setAccountToken(context,
													mAccountToken);
											SharedPreferencesHelper.getInstance().setAccountRefreshToken(context,
													refreshToken);

											String accountTokenExpiresIn = jsondata.optString("expires_in");
											String refreshTokenExpiresIn = jsondata
													.optString("refresh_token_expires_in");

											String mAccountUserName = jsondata.optString("username");
											String mAccountUserPwd = jsondata.optString("password_plaintext");
											// Falls back to the uid sent with the request when the
											// response omits one.
											String mUid = jsondata.optString("uid", uid);

											SharedPreferencesHelper.getInstance().setAccountTokenExpiresIn(context,
													accountTokenExpiresIn);
											SharedPreferencesHelper.getInstance().setUserName(context,
													mAccountUserName);
											SharedPreferencesHelper.getInstance().setAccountUid(context, mUid);

										} else {
											Log.e(TAG, "callbackSuccess error msg" + msg);
											ToastUtil.showToast(context, msg);
										}

									}

									@Override
									public void callbackError(String error) {
										countNumber = 0;
										Log.e(TAG, "callbackError error" + error);
										ToastUtil.showToast(context, error);

									}
								});

					}
				}
				break;

			// The toasts are queued one after another; five seconds later the stored context is
			// finished as an Activity and the process exits.
			case 4:
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((Activity) context).finish();
						System.exit(0);
						android.os.Process.killProcess(android.os.Process.myPid());

					}
				}, 5 * 1000);

				break;

			}

		};
	};

	// 登录结果回调
	public static void loginResult(Context context, String account, String pwd, int accountFlag,
			JSONObject json, String newUser) {
		// 登录成功,弹出Toast,获取用户Model
		if (json != null) {
			// Rebuilds the UserModel singleton from the response, and observers on the previous
			// instance are not carried over; this overload neither stores context nor starts the
			// scheduler.
			UserModel.getInstance().setUserModel(json.toString(), newUser);
		}

		// 发送用户信息给已注册的观察者
		if (UserModel.getInstance() != null) {
			GameSDK.getInstance().onLoginCallback();
		}

		// 显示浮动球
		GameSDK.getInstance().showFloatButton((Activity) context);
		ToastUtil.showLoginToast(context, account);
	}

	public static void loginResult(Context context, String account, String username, String pwd, int accountFlag,
			JSONObject json, String newUser, String uid, String subUid, String accountToken, String refreshToken) {
		// Set before start below, because the first tick runs at once and reads this context.
		EventUtil.context = context;

		// 登录成功,保存用户信息
		UserBean userBean = new UserBean(account, username, pwd, accountFlag, uid, subUid, accountToken, refreshToken);
		UserDao userDao = new UserDao();
		// Persists the account, including uid, sub-uid and both tokens, through UserDao before the
		// SDK callback fires.
		userDao.addToDb(userBean);

		// 发送用户信息给已注册的观察者
		GameSDK.getInstance().onLoginCallback();

		start();
		ToastUtil.showLoginToast(context, account);

	}

	public static void registerResult(Context context, int type, String account) {
		// Only forwards the registration result to GameSDK; nothing here starts the scheduler or
		// stores context.
		GameSDK.getInstance().onTTResightCallback();

	}

}
