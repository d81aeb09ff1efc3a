/*
 * Exposes a single, lazily created SDK object that drives start-up, login, payment and data
 * reporting for a host game. The game calls init first. It stores the Activity, registers the
 * listener, reads the parameters and sends an "active" request. The response fills the agreement,
 * link and customer-service maps and reports init result 13 or 12 to the first listener. login
 * then picks one of four paths: auto-login with the saved sub-account, a pre-login notice,
 * SecVerify one-tap verification, or the QuickLogin/LoginSelect dialogs. Login responses store
 * tokens and flags through SharedPreferencesHelper, which pay later reads. Lifecycle calls are
 * passed on to every registered IActivityCallback.
 */
package com.bradara.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvenor.sdk._65Application;
import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65SDKAdapter2;
import com.belvenor.sdk.utils.ThreadUtil;
import com.mob.MobSDK;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.bean.PayParams;
import com.bradara.sdk.bean.SDKParams;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.interfaces.IActivityCallback;
import com.bradara.sdk.interfaces.IApplicationListener;
import com.bradara.sdk.interfaces.IGameSDK;
import com.bradara.sdk.interfaces.ISdkListener;
import com.bradara.sdk.model.UserModel;
import com.bradara.sdk.service.HeartbeatService;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.ProgressDialogUtil;
import com.bradara.sdk.utils.SDKTools;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.VerifyUtil;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.http.NetWorkUtil;
import com.bradara.sdk.utils.log.LogHelper;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.dialog.BeforeLoginDialog;
import com.bradara.sdk.view.dialog.DismissDialogInterface;
import com.bradara.sdk.view.dialog.LoadingDialog;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.bradara.sdk.view.dialog.MaintainNoticeDialog;
import com.bradara.sdk.view.dialog.QuickLogin;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.dialog.SecondCheckLoginDialog;
import com.bradara.sdk.view.dialog.updateGameDialog;
import com.bradara.sdk.view.floatutils.FloatPresentImpl;
import com.bradara.sdk.view.web.PayUnionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Private constructor plus getInstance make this a process-wide singleton, so every field below is
 * shared by all callers.
 */
public class GameSDK implements IGameSDK {
    /**
     * 是否是调试模式
     */
    private static boolean isDebug = false;
    /**
     * Resolves to the runtime class's simple name, which is "GameSDK" for this class, and is used
     * as the tag for most log calls.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Prefix that newApplicationInstance puts in front of class names that start with a dot.
     */
    private static final String DEFAULT_PKG_NAME = "com.xy.sdk";
    /**
     * Price used by checkIdCardCallback to check the recharge limits; it is cast to int there, so
     * any fraction is dropped before the comparison.
     */
    private double mPrice;
    /**
     * mUserName, mPwd and mAccount are copied from the last-login UserBean in
     * startSubUidClickLogin and passed on to EventUtil.loginResult when the login reply arrives.
     */
    private String mUserName;
    /**
     * 对外功能模块
     */
    private static GameSDK instance;
    /**
     * 主线程handler
     */
    private Handler mainThreadHandler;
    /**
     * 所有ISdkListener回调接口存放类
     */
    private List<ISdkListener> listeners;
    /**
     * Activity生命周期回调列表
     */
    private List<IActivityCallback> activityCallbacks;
    /**
     * 上下文
     **/
    private Activity mContext;
    /**
     * Application
     */
    private Application application;
    private String mPwd;
    /**
     * Chosen on every pay call: the landscape payment URL when getOrientation is true, otherwise
     * the portrait one.
     */
    private String payUrl;
    /**
     * Static, so it holds across calls; pay sets it to the time of the last payment page it
     * opened.
     */
    private static long lastClickTime;
    /**
     * SDK当前登录用户名，保存当前用户名，单机随机设备ID，网游则为平台分配唯一ID
     */
    private String sdkUserID = null;

    /**
     * Public static flag; setOnSwitchAccountFlag writes it through an instance reference, but
     * there is only one copy for the whole class.
     */
    public static boolean onSwitchAccountFlag = false;

    /**
     * 是否点击了游戏公告弹窗
     */

    public static boolean readMsgFlag = false;

    /**
     * Guards login() so the saved-account auto-login starts only once; it is set after
     * startSubUidClickLogin and cleared when onLoginCallback gets a success or error reply.
     */
    public static boolean isDialogShowing = false;

    /**
     * 游戏开发者传过来的参数类
     */
    private SDKParams developInfo;

    /**
     * Saved account's access token, copied from the UserBean and sent with PhoneRegisterAndLogin
     * during auto-login.
     */
    private String mAccountToken;

    /**
     * Static page domain taken from the active response's sdk_links; it stays null until that
     * response arrives.
     */
    public static String CDNdomainUrl;

    /**
     * Static URL filled from sdk_links.month_card by the active response.
     */
    public static String MonthCardUrl;

    /**
     * Static URL filled from sdk_links.my_invitation by the active response.
     */
    public static String MyInvitationUrl;

    private String mAccountRefreshToken;
    /**
     * Tokens returned by secondVerification after one-tap verification; the access token is stored
     * and used for PhoneRegisterAndLogin.
     */
    private String mSecondCheckAccessToken;
    private String mSecondCheckRefreshToken;

    /**
     * 设备元数据
     */
    private Bundle metaData;

    /**
     * Value of box_landing from the active response, set through setBoxLanding.
     */
    private String boxLanding;
    /**
     * Created in startSubUidClickLogin and dismissed by onLoginCallback, so that callback depends
     * on this dialog having been created first.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Created when one-tap verification completes; onSecondCheckLoginCallback and the
     * secondVerification callback dismiss it.
     */
    private LoadingDialog mSecondCheckLoadingDialog;
    /**
     * Obtained from the Activity's system services in init.
     */
    private Vibrator vibrator;
    private String mAccessToken;
    private String mAccount;

    /**
     * 获取SDK运行相关参数，主要来自AndroidManifest中meta-data
     *
     * @return 来自AndroidManifest meta-data数据组
     */
    public SDKParams getSDKParams() {
        // Returns null until parseSDKParams has run, which init does only when a non-null listener
        // is passed.
        return developInfo;
    }

    /**
     * Holds the very list that the active callback passes to setProtocolNew, so a later active
     * reply that clears and refills activeResponseSum also changes what getProtocolStr returns.
     */
    private List<Map<String, String>> protocol;
    /**
     * LinkedHashMap keeps insertion order, so entries come out as privacy, user, anti; the maps
     * are reused, and a repeated reply overwrites the same keys.
     */
    private Map<String, String> activeRespAgreement = new LinkedHashMap<String, String>();
    private Map<String, String> activeRespLinks = new LinkedHashMap<String, String>();
    private Map<String, String> activeRespCS = new LinkedHashMap<String, String>();
    /**
     * Fixed layout after each active reply: index 0 holds the agreement URLs, 1 the numbered links
     * and 2 the customer-service fields.
     */
    private List<Map<String, String>> activeResponseSum = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> noticeContent = new ArrayList<Map<String, String>>();
    /**
     * First entry of the active reply's beforelogin array; when it is non-null, login() shows
     * BeforeLoginDialog instead of going straight to login.
     */
    private JSONObject mBeforeLoginObject;
    /**
     * Created on first use by showLoginSelectDialog and then reused.
     */
    private LoginSelect mLoginSelect;
    /**
     * Handles the reply to HttpUtil.active, which checkNetwork sends during init; it is the only
     * place in this class that reports init success.
     */
    NetHttpUtil.DataCallback<JSONObject> onActiveCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject response) {
            try {
                // A missing code defaults to 0, so a reply without a code field is treated as
                // success.
                int code = response.optInt("code", 0);
                // optString gives an empty string rather than null for a missing field, so trim()
                // does not throw here.
                String msg = response.optString("msg").trim();

                if (code == 0) {
                    // If data, sdk_links or cs is missing, a later dereference throws; the catch
                    // at the end only prints the trace, so no init result is sent in that case.
                    JSONObject jsonData = response.optJSONObject("data");
                    String boxHide = jsonData.optString("box_hide");
                    String skinVersion = jsonData.optString("skin_version");
                    // The two flags are saved in preferences so other code can read them after
                    // this callback returns.
                    SharedPreferencesHelper.getInstance().setBoxHide(mContext, boxHide);
                    SharedPreferencesHelper.getInstance().setSkinVersion(mContext, skinVersion);
                    Log.e(TAG, "boxHide===" + boxHide);
                    Log.e(TAG, "skinVersion===" + skinVersion);
                    String boxLanding = jsonData.optString("box_landing");
                    Log.e(TAG, "boxLanding=" + boxLanding);
                    setBoxLanding(boxLanding);
                    JSONObject linkUrlSum = jsonData.optJSONObject("sdk_links");
                    JSONObject csJson = jsonData.optJSONObject("cs");
                    // Every agreement and link value below is this domain joined with a relative
                    // path; for example, a domain "D" and a privacy value "/p" give "D/p".
                    String domainUrl = linkUrlSum.optString("domain");
                    CDNdomainUrl = linkUrlSum.optString("page_domain");
                    MonthCardUrl = linkUrlSum.optString("month_card");
                    MyInvitationUrl = linkUrlSum.optString("my_invitation");
                    activeRespAgreement.put("privacy", domainUrl + linkUrlSum.optString("privacy"));
                    activeRespAgreement.put("user", domainUrl + linkUrlSum.optString("user"));
                    activeRespAgreement.put("anti", domainUrl + linkUrlSum.optString("anti"));
                    activeRespLinks.put("link1", domainUrl + linkUrlSum.optString("link1"));
                    activeRespLinks.put("link2", domainUrl + linkUrlSum.optString("link2"));
                    activeRespLinks.put("link3", domainUrl + linkUrlSum.optString("link3"));
                    activeRespLinks.put("link4", domainUrl + linkUrlSum.optString("link4"));
                    activeRespLinks.put("link5", domainUrl + linkUrlSum.optString("link5"));
                    // Customer-service values are stored as received, without the domain prefix.
                    activeRespCS.put("cs_contact", csJson.optString("cs_contact"));
                    activeRespCS.put("cs_qq", csJson.optString("cs_qq"));
                    activeRespCS.put("cs_qq_url", csJson.optString("cs_qq_url"));
                    activeRespCS.put("cs_qq_group", csJson.optString("cs_qq_group"));
                    JSONArray maintain = jsonData.optJSONArray("maintain");
                    JSONArray beforelogin = jsonData.optJSONArray("beforelogin");

                    // Only the first element of beforelogin is kept; any further entries are
                    // ignored.
                    if (beforelogin != null && beforelogin.length() >= 1) {
                        mBeforeLoginObject = beforelogin.optJSONObject(0);
                    }
                    // Clearing first keeps the list at exactly three entries when the active reply
                    // arrives more than once.
                    activeResponseSum.clear();
                    activeResponseSum.add(0, activeRespAgreement);
                    activeResponseSum.add(1, activeRespLinks);
                    activeResponseSum.add(2, activeRespCS);
                    // Logs every key and value of the three maps.
                    for (int i = 0; i < activeResponseSum.size(); i++) {
                        Map<String, String> map = activeResponseSum.get(i);
                        Set<Map.Entry<String, String>> entries = map.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            Log.e(TAG, entry.getKey() + "===" + entry.getValue());
                        }
                    }
                    setProtocolNew(activeResponseSum);

                    // When a maintenance entry is present, MaintainNoticeDialog is shown and init
                    // success (13) is not reported from here.
                    if (maintain != null && maintain.length() >= 1) {
                        JSONObject object = maintain.optJSONObject(0);
                        MaintainNoticeDialog maintainNoticeDialog = new MaintainNoticeDialog(mContext, object);
                        maintainNoticeDialog.show();

                    } else {
                        // Code 13 means init succeeded and 12 means it failed; onInitCallback
                        // delivers both to the first registered listener only.
                        getInstance().onInitCallback(13, "init success");

                    }

                } else {
                    // A non-zero code shows the server message and reports init failure 12.
                    ToastUtil.showToast(mContext, msg);
                    getInstance().onInitCallback(12, "init fail");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void callbackError(String error) {
            // A transport error also ends init with code 12.
            ToastUtil.showToast(mContext, error);
            getInstance().onInitCallback(12, "init fail");
        }
    };
    private String mSecondCheckUid;
    private String mServerId;
    private String mSecondCheckSubUid;
    private String mSecondCheckphone;
    private String mSecondCheckusername;
    private String mPasswordPlaintext;
    /**
     * Set by the SecVerify.preVerify callbacks started in init; startUidClickLogin offers one-tap
     * verification only when it is true and otherwise shows LoginSelect. It is false until
     * preVerify completes.
     */
    private boolean isSuccessVerify = false;

    private QuickLogin mQuickLogin;
    /**
     * Time of the last QuickLogin opening that was allowed, in SystemClock.uptimeMillis, used for
     * a 2000 ms guard against repeated clicks.
     */
    private long lastonclickTime = 0L;

    /**
     * Handles the PhoneRegisterAndLogin reply for the saved-account auto-login started by
     * startSubUidClickLogin.
     */
    NetHttpUtil.DataCallback<JSONObject> onLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        @SuppressLint("NewApi")
        @Override
        public void callbackSuccess(JSONObject response) {
            try {

                Log.e(TAG, "onLoginCallback.callbackSuccesscode =mLoadingDialog ");
                // Dismisses the loading dialog and clears isDialogShowing before the code is
                // checked, so login() can start auto-login again whatever the result.
                mLoadingDialog.dismiss();
                isDialogShowing = false;
                // The code is read as a string and compared with "0"; any other value, including a
                // missing one, shows msg.
                String code = response.optString("code");
                String msg = response.optString("msg");
                Log.e(TAG, "onLoginCallback.callbackSuccesscode = " + code);
                Log.e(TAG, "onLoginCallback.callbackSuccess msg=" + msg);
                if (code.equals("0")) {
                    JSONObject jsonData = response.optJSONObject("data");
                    String subUid = jsonData.optString("sub_uid");
                    jsonData.optString("verify_after_login");
                    jsonData.optString("verify_before_pay");
                    // When the reply has no access_code, a fixed default is stored instead.
                    String accessCode = jsonData.optString("access_code", "666666");

                    SharedPreferencesHelper.getInstance().setAccessCode(mContext, accessCode);
                    SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, subUid);
                    // Reports the login with the values copied from the saved UserBean and the
                    // sub_uid from this reply.
                    EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, response, "0",
                            mUid, subUid, mAccountToken, mAccountRefreshToken);

                } else {
                    ToastUtil.showToast(mContext, msg);
                }
            } catch (Exception e) {
                mLoadingDialog.dismiss();
                e.printStackTrace();
            }
        }


        @Override
        public void callbackError(String error) {
            mLoadingDialog.dismiss();
            isDialogShowing = false;
            ToastUtil.showToast(mContext, error);
        }
    };

    /**
     * Handles the PhoneRegisterAndLogin reply after one-tap verification and secondVerification.
     * It also settles the pay real-name flag, the voucher flag, the age status and any update
     * prompt.
     */
    NetHttpUtil.DataCallback<JSONObject> onSecondCheckLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        @SuppressLint("NewApi")
        @Override
        public void callbackSuccess(final JSONObject response) {
            // Dismissed up front, so the later dismiss calls on the failure paths repeat it.
            mSecondCheckLoadingDialog.dismiss();

            try {
                String code = response.optString("code");
                String msg = response.optString("msg");
                if (code.equals("0")) {
                    JSONObject jsonData = response.optJSONObject("data");
                    mSecondCheckSubUid = jsonData.optString("sub_uid");
                    final String verifyCodelogin = jsonData.optString("verify_after_login");
                    final String verifyCodePay = jsonData.optString("verify_before_pay");
                    String accessCode = jsonData.optString("access_code", "666666");
                    // getString throws when version or landing_url is missing; the catch then only
                    // dismisses the dialog, so no login result is reported.
                    final String version = jsonData.getString("version");
                    final String landingUrl = jsonData.getString("landing_url");
                    SharedPreferencesHelper.getInstance().setAccessCode(mContext, accessCode);
                    SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, mSecondCheckSubUid);
                    SharedPreferencesHelper.getInstance().setAccountToken(mContext, mSecondCheckAccessToken);
                    // Only "1" turns the voucher permission on; a missing field defaults to "0",
                    // which stores false.
                    String allowPurchaseVoucher = jsonData.optString("allow_purchase_voucher", "0");

                    if (TextUtils.equals("1", allowPurchaseVoucher)) {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, true);
                    } else {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, false);
                    }
                    // A missing age defaults to 8 and so takes the under-18 path: with age 17,
                    // onAntiAddiction gets 41 and "未成年"; with 18 or more it gets 40 and "已成年".
                    int userAge = jsonData.optInt("age", 8);

                    if (userAge >= 18) {
                        _65SDK.getInstance().onAntiAddiction(40, "已成年");
                    } else {
                        _65SDK.getInstance().onAntiAddiction(41, "未成年");

                    }


                    // When an after_login notice exists, the version and real-name handling waits
                    // until that dialog is dismissed; otherwise the same handling runs at once in
                    // the else branch.
                    JSONArray loginAfterNotice = jsonData.optJSONArray("after_login");
                    if (loginAfterNotice != null && loginAfterNotice.length() >= 1) {
                        JSONObject loginAfterNoticeObj = loginAfterNotice.optJSONObject(0);
                        BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(mContext, loginAfterNoticeObj, false);
                        beforeLoginDialog.setDismissDialog(new DismissDialogInterface() {
                            @Override
                            public void onDismissDialog() {
                                // A result of -1 or 0 completes the login; 1 shows
                                // updateGameDialog with landing_url instead of reporting login;
                                // any other value does nothing.
                                int compareResult = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                                switch (compareResult) {
                                    case -1:
                                    case 0:
                                        // verify_before_pay "0" stores true, which lets pay() open
                                        // the payment page directly; any other value makes pay()
                                        // show RealNameIdentity instead.
                                        if (TextUtils.equals("0", verifyCodePay)) {
                                            SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);

                                        } else {
                                            SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);

                                        }
                                        // Both branches report the login result; when
                                        // verify_after_login is not "0", a RealNameIdentity dialog
                                        // in "phonelogin" mode is shown as well.
                                        if (TextUtils.equals("0", verifyCodelogin)) {
                                            EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, response, "0",
                                                    mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);

                                        } else {
                                            EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, response, "0",
                                                    mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);
                                            RealNameIdentity realNameIdentity = new RealNameIdentity(mContext, response, mSecondCheckphone,
                                                    mPasswordPlaintext, "phonelogin", 3);
                                            realNameIdentity.show();
                                        }
                                        break;
                                    case 1:
                                        updateGameDialog updateGame = new updateGameDialog(mContext, landingUrl);
                                        updateGame.show();
                                        break;
                                }

                            }
                        });

                        // Shows the notice only if it is not already on screen.
                        if (!beforeLoginDialog.isShowing()) {
                            beforeLoginDialog.show();
                        }
                    } else {
                        // Same version and real-name handling as the dismiss listener above, for
                        // replies without an after_login notice.
                        int compareResult = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                        switch (compareResult) {
                            case -1:
                            case 0:
                                if (TextUtils.equals("0", verifyCodePay)) {
                                    SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);

                                } else {
                                    SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);

                                }
                                if (TextUtils.equals("0", verifyCodelogin)) {
                                    EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, response, "0",
                                            mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);

                                } else {
                                    EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, response, "0",
                                            mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);
                                    RealNameIdentity realNameIdentity = new RealNameIdentity(mContext, response, mSecondCheckphone,
                                            mPasswordPlaintext, "phonelogin", 3);
                                    realNameIdentity.show();
                                }
                                break;
                            case 1:
                                updateGameDialog updateGame = new updateGameDialog(mContext, landingUrl);
                                updateGame.show();
                                break;
                        }

                    }


                } else {
                    // Non-zero code: dismisses the loading dialog and shows the server message.
                    mSecondCheckLoadingDialog.dismiss();
                    ToastUtil.showToast(mContext, msg);
                }
            } catch (Exception e) {
                mSecondCheckLoadingDialog.dismiss();
                e.printStackTrace();
            }
        }


        @Override
        public void callbackError(String error) {
            mSecondCheckLoadingDialog.dismiss();
            ToastUtil.showToast(mContext, error);
        }
    };
    private long mTime;
    private String mUid;

    /**
     * 实名认证请求返回结果
     */
    private NetHttpUtil.DataCallback<JSONObject> checkIdCardCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject response) {

            String code = response.optString("code");
            String msg = response.optString("msg");
            if (TextUtils.equals("0", code)) {
                // A missing age defaults to 18; an age of 0 skips the limit check entirely.
                int age = response.optJSONObject("data").optInt("age", 18);
                if (age != 0) {
                    try {
                        JSONObject dataObject = response.optJSONObject("data");
                        JSONObject rechargeLimitObject = dataObject.optJSONObject("recharge_limit");
                        // optInt yields 0 for missing limit fields.
                        Integer eachMoney = rechargeLimitObject.optInt("each"); //单次最大充值额度
                        Integer eachMonthMoney = rechargeLimitObject.optInt("monthly"); //每个月最大充值额度
                        String sumMoney = dataObject.optString("monthly_recharge_sum");
                        // Worked example: mPrice 98.6 becomes 98; with each = 100, monthly = 400
                        // and monthly_recharge_sum "350.0", the room left is 50, so 98 > 50 shows
                        // the warning. A sum that cannot be parsed throws and is caught below.
                        if ((int) mPrice > eachMoney || (int) mPrice > eachMonthMoney - Double.valueOf(sumMoney).intValue()) {
                            Toast.makeText(mContext, "您当前充值已超过限制", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A non-zero code shows the failure text followed by the server message.
                ToastUtil.showToast(mContext, "查询实名认证失败" + msg);
            }
        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(mContext, "查询实名认证失败" + error);
        }
    };

    private GameSDK() {
        // Bound to the main looper, so runOnMainThread can post from any thread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<ISdkListener>();
        // Created with room for one callback, but more can be added through setActivityCallback.
        activityCallbacks = new ArrayList<IActivityCallback>(1);

    }

    /**
     * 是否是调试模式
     */
    public void setDebug(boolean isDebug) {
        // isDebug is static, so this sets the single class-wide flag; it is also passed to
        // LogHelper to switch logging.
        this.isDebug = isDebug;
        LogHelper.setLOGDEBUG(isDebug);
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    /**
     * 每次调用都返回GameSDK唯一实例
     *
     * @return GameSDK唯一实例对象
     */
    public static GameSDK getInstance() {
        // Creates the instance on first call without locking; the field initialisers run on that
        // thread, including the Handler created with no arguments further down.
        if (instance == null) {
            instance = new GameSDK();
        }

        return instance;
    }

    /**
     * Obtained from the Activity in init.
     */
    private SensorManager sensorManager;

    public SensorManager getSensorManager() {
        return sensorManager;
    }

    public void setSensorManager(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /**
     * 获取设备元数据
     *
     * @return 元数据
     */
    public Bundle getMetaData() {
        return this.metaData;
    }

    /**
     * 获取aid
     *
     * @return 返回aid，未设置则返回"0"
     */
    public String getAid() {
        // Getter pattern used below: if the parameters are unparsed or the key is absent, a fixed
        // default is returned. It is "0" for the ids, "1.0.0" for the SDK version, an empty string
        // for the keys and false for the flags.
        return (developInfo == null
                || !developInfo.contains("aid")) ? "0" : developInfo.getString("aid");
    }

    public String getCid() {
        return (developInfo == null
                || !developInfo.contains("CID")) ? "0" : developInfo.getString("CID");
    }

    public String getChannelID() {
        return (developInfo == null
                || !developInfo.contains("CHANNEL_ID")) ? "0" : developInfo.getString("CHANNEL_ID");
    }

    public String getSDKVersion() {
        return (developInfo == null
                || !developInfo.contains("sdkVersion")) ? "1.0.0" : developInfo.getString("sdkVersion");
    }

    public String getGameID() {
        return (developInfo == null
                || !developInfo.contains("GameID")) ? "0" : developInfo.getString("GameID");
    }

    public String getCtype() {
        return (developInfo == null
                || !developInfo.contains("ctype")) ? "0" : developInfo.getString("ctype");
    }

    public String getGameKey() {
        return (developInfo == null
                || !developInfo.contains("GAME_KEY")) ? "" : developInfo.getString("GAME_KEY");
    }

    public String getPrivateKey() {
        return (developInfo == null
                || !developInfo.contains("PrivateKey")) ? "" : developInfo.getString("PrivateKey");
    }


    public boolean isShowSmallAccount() {
        return (developInfo == null
                || !developInfo.contains("isShowSmallAccount")) ? false : developInfo.getBoolean("isShowSmallAccount");
    }

    public boolean getOrientation() {
        // true means landscape; this picks the SecVerify UI settings in init and the payment URL
        // in pay.
        return (developInfo == null
                || !developInfo.contains("isLandscape")) ? false : developInfo.getBoolean("isLandscape");
    }


    /**
     * Turns gyroscope and accelerometer readings into a shake signal. Gyroscope rotation past 180
     * degrees posts SENSOR_SHAKE to the handler, and accelerometer changes set isSendMessage when
     * the computed speed passes shakeThreshold.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A null sensor only produces a toast.
            if (event.sensor == null) {
                Toast.makeText(mContext, "没有此传感器", Toast.LENGTH_SHORT).show();
            } else {
                if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    // The first gyroscope event only records its timestamp, because no time step
                    // can be computed yet.
                    if (timestamp != 0) {
                        // Event timestamps are in nanoseconds; multiplying by NS2S gives seconds,
                        // so readings 20,000,000 ns apart give dT = 0.02.
                        final float dT = (event.timestamp - timestamp) * NS2S;

                        //计算角度累加值
                        angle[0] += event.values[0] * dT;
                        angle[1] += event.values[1] * dT;
                        angle[2] += event.values[2] * dT;

                        // Converts the integrated angles to degrees; only the y angle is tested
                        // below.
                        mAnglex = (float) Math.toDegrees(angle[0]);
                        mAngley = (float) Math.toDegrees(angle[1]); //竖直方向进行翻转
                        float anglez = (float) Math.toDegrees(angle[2]);

                        // When the y rotation passes 180 degrees either way, a SENSOR_SHAKE
                        // message goes to the handler and the degree copies are reset.
                        if (Math.abs(mAngley) > 180) {
                            Message msg = new Message();
                            msg.what = SENSOR_SHAKE;
                            handler.sendMessage(msg);
                            mAnglex = 0;
                            mAngley = 0;
                        }
                    }

                    // Stored after handling so the next event's dT measures from this one.
                    timestamp = event.timestamp;
                }
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Accelerometer events less than UPDATE_INTERVAL (100 ms) after the last
                    // accepted one are dropped; the ones dropped do not update the last values.
                    long currentUpdateTime = System.currentTimeMillis();
                    long timeInterval = currentUpdateTime - mLastUpdateTime;
                    if (timeInterval < UPDATE_INTERVAL) return;
                    mLastUpdateTime = currentUpdateTime;
                    //获取当前的加速度
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    float deltaX = x - mLastX;
                    float deltaY = y - mLastY;
                    float deltaZ = z - mLastZ;

                    mLastX = x;
                    mLastY = y;
                    mLastZ = z;
                    float sumValues = x + y + z;
                    // Speed is the size of the change vector divided by the interval in ms, times
                    // 10000; for example, a change of (3, 4, 0) over 100 ms gives 5 / 100 * 10000
                    // = 500, far below the 500000 threshold.
                    float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000);
                    //如果当前的加速度大于临界值，认为用户在执行摇一摇操作
                    if (speed > shakeThreshold) {
                        isSendMessage = true;

                    } else {
                        isSendMessage = false;
                    }
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * Message what value that the handler at the end of the class reacts to.
     */
    private static final int SENSOR_SHAKE = 10;
    private long mLastUpdateTime;
    /**
     * 加速度感应器的触发时间
     **/
    private static final int UPDATE_INTERVAL = 100;
    /**
     * 上一次的x，y，z坐标
     **/
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    /**
     * 0 means no gyroscope event has been seen yet.
     */
    private float timestamp = 0;
    private float angle[] = new float[3];
    /**
     * Nanoseconds-to-seconds factor.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;

    private boolean isSendMessage = false;
    /**
     * Threshold for the speed formula above; at a 100 ms interval, a change of size 5000 is needed
     * to exceed it.
     */
    private int shakeThreshold = 500000; //摇动的速度
    private int count = 0;

    private static final float NShS = 1.0f / 1000000.0f;
    private float mAnglex;
    private float mAngley;

    /**
     * Ignores null and listeners that are already registered, so each listener is called once per
     * event, in registration order.
     */
    public void setSDKListener(ISdkListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Same rule as setSDKListener: null and duplicates are skipped.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }


    /**
     * 获取Application上下文
     *
     * @return Application上下文
     */
    public Application getApplication() {
        return application;
    }

    /**
     * SDK当前登录用户名，保存当前用户名，单机随机设备ID，网游则为平台分配唯一ID
     * 使用sdkUserID需要保证每个SDK实现类厂商提供参数唯一性
     *
     * @return SDK当前登录用户ID
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * 设置切换账号标志位。在SDK内部完成逻辑。在此不用调用
     */
    public void setOnSwitchAccountFlag(boolean b) {
        this.onSwitchAccountFlag = b;
    }


    /**
     * 开启心跳服务
     *
     * @param activity
     * @param sid
     * @param uid
     */
    public void startHeartServer(Activity activity, String sid, String uid) {
        // Starts the service only when isWorked finds no running HeartbeatService.
        if (!isWorked()) {
            // Needs parseSDKParams to have run, since getSDKParams is dereferenced directly.
            String gid = getInstance().getSDKParams().getString("GameID");

            Intent intent = new Intent(activity, HeartbeatService.class);
            // The URL is built before the null check; with a null uid it would hold "null", but no
            // intent is sent then.
            String url = "http://" + gid + ".tj.heartbeat.example/" + sid + ".html?uid=" + uid;
            if (uid != null) {
                intent.putExtra("url", url);
                activity.startService(intent);
            }
        }
    }

    /**
     * 判断服务是否开启
     *
     * @return true  服务已开启
     * false  服务已停止
     */
    public static boolean isWorked() {
        // Uses the Activity stored by init, so init must have run; at most 30 running services are
        // listed and matched by class name.
        ActivityManager myManager = (ActivityManager) GameSDK.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(HeartbeatService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析元数据
     *
     * @param context
     */
    public void parseSDKParams(Context context, String aid) {
        // Replaces the parameters with whatever PluginFactory returns for this aid.
        developInfo = PluginFactory.getInstance().getSDKParams(context, aid);
    }

    /**
     * 初始化代理Application
     */
    private IApplicationListener newApplicationInstance(Application app, String name) {
        IApplicationListener instance = null;

        // A null or empty name returns null without any reflection.
        if (name == null || SDKTools.isNullOrEmpty(name)) {
            return instance;
        }

        // Example: ".MyApp" becomes "com.xy.sdk.MyApp"; names without a leading dot are used as
        // given.
        if (name.startsWith(".")) {
            //以.开始的名称，代表使用默认启动路径，为当前包下类
            name = DEFAULT_PKG_NAME + name;
        }
        try {
            Class<?> mClass = Class.forName(name);
            // Needs a public no-argument constructor; a missing class or a failed instantiation
            // prints the trace and returns null.
            instance = (IApplicationListener) mClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 子线程调用函数让runnable在主线程运行。
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // The handler is always set in the constructor, so the Activity fallback is used only if
        // it has been cleared.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    /**
     * 获取activity实例
     */
    public Activity getContext() {

        return mContext;
    }

    /**
     * 初始化CallBack向第一个注册Listener传递数据
     */
    public void onInitCallback(int code, String message) {
        // Only the first listener gets init results; at least one must be registered, which init
        // does before it sends the active request.
        if (listeners != null) {
            listeners.get(0).onInitCallback(code, message);
        }
    }

    /**
     * 登陆CallBack向所有注册Listener传递数据
     */
    public void onLoginCallback() {
        // Login, pay, switch-account, ad, logout and anti-addiction callbacks are passed to every
        // listener in registration order.
        for (ISdkListener listener : listeners) {
            listener.onLoginCallback();
        }
    }

    /**
     * Pay CallBack向所有注册Listener传递数据
     */
    public void onPayResult(String result) {

        for (ISdkListener listener : listeners) {
            listener.onPayCallback(result);
        }
    }

    /**
     * 切换账号CallBack向所有注册Listener传递数据
     */
    public void onSwitchAccountCallback() {
        for (ISdkListener listener : listeners) {
            listener.onSwitchAccountCallback();
        }
    }

    /**
     * tt释放插屏广告
     */
    public void onTTResightCallback() {
        for (ISdkListener listener : listeners) {
            listener.onTTResightCallback();
        }
    }

    /**
     * Logout CallBack向所有注册Listener传递数据
     */
    public void onLogoutCallback(int code, String msg) {
        for (ISdkListener listener : listeners) {
            listener.onLogoutCallback(code, msg);
        }
    }

    /**
     * 实名认证回调接口
     */
    public void onqueryAntiAddictionCallback(int code, String msg) {
        for (ISdkListener listener : listeners) {
            listener.onqueryAntiAddictionCallback(code, msg);
        }
    }

    /**
     * TalkingData Appkey;获取失败返回空串
     */
    public String getTalkingdataAppkey() {
        // Returns an empty string when the parameters or the key are missing.
        return (developInfo == null || !developInfo.contains("TALKINGDATA_APPKEY")) ?
                "" : developInfo.getString("TALKINGDATA_APPKEY");
    }

    /**
     * TalkingData Channelid;获取失败返回空串
     */
    public String getTalkingdataChannelid() {
        return (developInfo == null || !developInfo.contains("TALKINGDATA_CHANNELID")) ?
                "" : developInfo.getString("TALKINGDATA_CHANNELID");
    }


    /**
     * Each Activity lifecycle method below passes the call on to every registered
     * IActivityCallback in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void setBoxLanding(String boxLanding) {
        this.boxLanding = boxLanding;
    }

    public String getBoxLanding() {
        return boxLanding;
    }

    public void setProtocolNew(List<Map<String, String>> protocol) {
        // Stores the list reference itself, so later changes to the list are visible through
        // getProtocolStr.
        this.protocol = protocol;
    }

    public List<Map<String, String>> getProtocolStr() {
        return protocol;
    }

    /**
     * 渠道sdk初始化,获取渠道相关信息。包括获取cid,channelID,gameID等
     */
    @SuppressLint("NewApi")
    public void init(Activity context, String aid, ISdkListener listener) {
        // The Activity is stored first because the active callback, the dialogs and the getters
        // all use mContext.
        mContext = context;
        Log.e(TAG, Thread.currentThread() + "123" + "inti");
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        setSensorManager(sensorManager);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // With a null listener, only a toast is shown: no parameters are parsed and no network
        // request is sent, so init never reports a result.
        if (listener == null) {
            ToastUtil.showToast(context, "I65SDKListener参数不能为null");
        } else {
            setSDKListener(listener);
            // The listener is registered before checkNetwork sends the active request, so
            // onInitCallback has a target when the reply arrives.
            parseSDKParams(context, aid);
            checkNetwork(context, aid);
            MobSDK.submitPolicyGrantResult(true);// true表示用户已经同意隐私政策
            // The adapter class and the UI settings are set before preVerify and verify use them.
            SecVerify.setAdapterClass(SecondCheckLoginDialog.class); //设置适配器或者列表样式界面
            // Portrait uses the default UiSettings; landscape uses full-screen LandUiSettings.
            if (!getInstance().getOrientation()) {
                //竖屏
                UiSettings.Builder authPageBuilder = new UiSettings.Builder();
                UiSettings uiSettings = authPageBuilder.build();
                SecVerify.setUiSettings(uiSettings);
            } else {
                //横屏
                LandUiSettings.Builder authPageBuilderLand = new LandUiSettings.Builder();
                authPageBuilderLand.setFullScreen(true);
                LandUiSettings uiSettings = authPageBuilderLand.build();
                SecVerify.setLandUiSettings(uiSettings);

            }

            // SecVerify timeout of 5000 ms.
            SecVerify.setTimeOut(5000);
            // Runs asynchronously; only its outcome, stored in isSuccessVerify, decides whether
            // startUidClickLogin offers one-tap verification.
            SecVerify.preVerify(new PreVerifyCallback() {
                @Override
                public void onComplete(Void data) {

                    isSuccessVerify = true;
                    Log.e("SecVerify", "data onComplete");


                }

                @Override
                public void onFailure(VerifyException e) {
                    isSuccessVerify = false;
                    Log.e("SecVerify", "data fail=" + e.getMessage());
                    Log.e("SecVerify", "data fail=" + e.toString());
                    Log.e("SecVerify", "data fail=" + e.getCause());

                }
            });

        }
    }

    /**
     * 主动检测网络状态，若无网络则提示用户前往设置网络
     *
     * @param context 需要传入activity
     */
    public void checkNetwork(Activity context, String aid) {
        // With a network, sends the active request and reads the source type; without one, shows a
        // dialog and sends no init result.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            HttpUtil.active(getContext(), aid, onActiveCallBack);
            loadSourceType(context);
        } else {
            ProgressDialogUtil.showInfoDialog(context, "提示", "当前网络不稳定,请检查您的网络设置！", 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Checks again on confirm and opens the wireless settings only if still
                    // offline.
                    if (!NetWorkUtil.isNetworkAvailable(getContext())) {
                        Intent intent = null;
                        // Above API 10 the public settings action is used; older versions target
                        // the settings component directly.
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        getContext().startActivityForResult(intent, 0);
                    }
                }
            }, "确定", null, null, false);
        }
    }

    /**
     * Fills the stored source type once: when it is empty, the content provider is queried. A null
     * cursor stores a random number instead, and otherwise every row's name is stored, so the last
     * row wins.
     */
    private void loadSourceType(Activity context) {


        if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSourceType(context))) {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = Uri.parse("content://com.hnrc.gamebox.hapimarket.contentprovider.MyContentProvider/sourcetype");
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
                String randomNumber = VerifyUtil.getRandomNumber();
                SharedPreferencesHelper.getInstance().setSourceType(context, randomNumber);
                Log.e(TAG, "randomNumber==" + randomNumber);

            } else {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    SharedPreferencesHelper.getInstance().setSourceType(context, name);
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    Log.e(TAG, "randomNumber=" + name);

                }
                cursor.close();
            }

        }


    }

    /**
     * No-op; the three-argument init with an aid does the actual set-up.
     */
    @Override
    public void init(Activity context, ISdkListener listener) {


    }

    /**
     * 渠道sdk登陆。
     */
    @Override
    public void login() {
        // Auto-login needs three things: a stored child user id, a false app-destroy status and a
        // user marked as last login. isDialogShowing keeps it from starting twice.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().
                getChildUserId(mContext)) && !com.belvenor.sdk.utils.SharedPreferencesHelper.getInstance()
                .getAppDestroyStatus(_65Application.getInstance()) && new UserDao().query("_LAST_LOGIN_FLAG", "1") != null) {

            if (!isDialogShowing) {

                startSubUidClickLogin();
                isDialogShowing = true;
            }

        } else {

            // Without auto-login, a pre-login notice from the active reply is shown first if one
            // exists; otherwise startUidClickLogin runs.
            if (mBeforeLoginObject != null) {
                BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(mContext, mBeforeLoginObject, true);
                beforeLoginDialog.show();
            } else {

                startUidClickLogin();
            }

        }


    }

    /**
     * Chooses the login UI: on first install or with no last-login user, one-tap verification or
     * LoginSelect; otherwise the QuickLogin dialog.
     */
    public void startUidClickLogin() {
        UserDao ud = new UserDao();
        UserBean ub = ud.query("_LAST_LOGIN_FLAG", "1");

        if (SharedPreferencesHelper.getInstance().getFirstInstallFlag(mContext) || ub == null) {
            // Cleared here, so after this call only a missing last-login user leads back to this
            // branch.
            SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext, false);

            if (isSuccessVerify) {
                SecVerify.verify(new VerifyCallback() {
                    @Override
                    public void onOtherLogin() {
                        Log.e("SecVerify", "onOtherLogin");
                    }

                    @Override
                    public void onUserCanceled() {
                        Log.e("SecVerify", "onUserCanceled");

                    }

                    @Override
                    public void onComplete(VerifyResult verifyResult) {
                        // Closes the SecVerify page before the loading dialog appears.
                        SecVerify.finishOAuthPage();
                        mSecondCheckLoadingDialog = new LoadingDialog(mContext, "登陆中...",
                                ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
                        mSecondCheckLoadingDialog.show();
                        final String opToken = verifyResult.getOpToken();
                        String token = verifyResult.getToken();
                        String operator = verifyResult.getOperator();
                        Log.e("SecVerify", "onComplete operator" + operator);

                        // Exchanges the operator token for account tokens. On success the tokens
                        // are stored and PhoneRegisterAndLogin is sent with an empty sub-account
                        // id; its reply goes to onSecondCheckLoginCallback.
                        HttpUtil.secondVerification(mContext, token, opToken, operator, new NetHttpUtil.DataCallback<JSONObject>() {
                            @Override
                            public void callbackSuccess(JSONObject response) {

                                Log.e("SecVerify", "callbackSuccess");
                                String code = response.optString("code");
                                String msg = response.optString("msg");
                                if (code.equals("0")) {
                                    JSONObject jsonData = response.optJSONObject("data");
                                    mSecondCheckAccessToken = jsonData.optString("access_token");
                                    mSecondCheckRefreshToken = jsonData.optString("refresh_token");
                                    String expiresIn = jsonData.optString("expires_in");
                                    String refreshTokenExpiresIn = jsonData.optString("refresh_token_expires_in");
                                    mPasswordPlaintext = jsonData.optString("password_plaintext");
                                    mSecondCheckUid = jsonData.optString("uid");
                                    mSecondCheckphone = jsonData.optString("phone");
                                    mSecondCheckusername = jsonData.optString("username");
                                    SharedPreferencesHelper.getInstance().setAccountTokenExpiresIn(mContext, expiresIn);
                                    SharedPreferencesHelper.getInstance().setUserName(mContext, mSecondCheckusername);
                                    SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, mSecondCheckRefreshToken);
                                    SharedPreferencesHelper.getInstance().setAccountUid(mContext, mSecondCheckUid);
                                    HttpUtil.PhoneRegisterAndLogin(mContext, mSecondCheckAccessToken, mSecondCheckUid, "", onSecondCheckLoginCallback);

                                } else {
                                    mSecondCheckLoadingDialog.dismiss();
                                    ToastUtil.showToast(mContext, msg);
                                }
                            }

                            @Override
                            public void callbackError(String error) {
                                mSecondCheckLoadingDialog.dismiss();
                                ToastUtil.showToast(mContext, error);
                                Log.e("SecVerify", "error" + error);
                            }
                        });
                    }

                    @Override
                    public void onFailure(VerifyException e) {
                        SecVerify.finishOAuthPage();

                        // A verification failure falls back to the LoginSelect dialog.
                        showLoginSelectDialog();
                        Log.e("SecVerify", "onFailure=" + e.toString());
                        Log.e("SecVerify", "onFailure=" + e.getMessage());
                        Log.e("SecVerify", "onFailure=" + e.getCause());
                    }
                });
            } else {
                showLoginSelectDialog();
            }
        } else {

            // Click guard: after an allowed opening at 10000 ms, a click at 11500 ms is rejected
            // (1500 < 2000) and one at 12100 ms is allowed. Only allowed clicks move
            // lastonclickTime.
            long nowTime = SystemClock.uptimeMillis();
            if (nowTime - lastonclickTime < 2000L) {
                ToastUtil.showToast(mContext, "点击太快，请避免重复点击");
            } else {
                lastonclickTime = nowTime;
                Log.e(TAG, "QuickLogin show");
                // QuickLogin is created and shown on the main thread.
                _65SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new QuickLogin(getContext()).show();
                    }
                });
            }
        }
    }

    private void showLoginSelectDialog() {


        if (null == mLoginSelect) {
            mLoginSelect = new LoginSelect(mContext);
        }
        mLoginSelect.show();
    }


    /**
     * Restores the saved account and logs it in with its stored token. The last-login user must
     * exist, which login() checks before calling this; an empty account only shows a toast.
     */
    public void startSubUidClickLogin() {
        Log.e(TAG, "startSubUidClickLogin");
        UserDao ud = new UserDao();
        UserBean ub = ud.query("_LAST_LOGIN_FLAG", "1");
        // Cleared here too, so a later call to startUidClickLogin skips the first-install branch.
        SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext, false);

        mAccount = ub.account;
        mLoadingDialog = new LoadingDialog(mContext, "登陆中...",
                ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
        Log.e(TAG, "isDialogShowing" + isDialogShowing);
        Log.e(TAG, "mLoadingDialog.show");
        mLoadingDialog.show();
        if (!mAccount.isEmpty()) {
            mAccountToken = ub.accountToken;
            mAccountRefreshToken = ub.refreshToken;
            mUid = ub.uid;
            mUserName = ub.userName;
            mPwd = ub.pwd;
            // The stored child user id is sent as the sub-account, and the reply is handled by
            // onLoginCallback.
            HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken, mUid, SharedPreferencesHelper.getInstance().getChildUserId(mContext), onLoginCallback);
        } else {
            mLoadingDialog.dismiss();
            ToastUtil.showToast(mContext, "请选择账号");

        }
    }

    /**
     * 渠道sdk注销。
     */
    @Override
    public void logout() {
        // Sends the exit request with the current token before the local user is cleared, then
        // reports logout code 15 to every listener.
        HttpUtil.exitAccount(mContext, UserModel.getInstance().getToken());
        UserModel.getInstance().clearUser();
        getInstance().onLogoutCallback(15, "logout success");

    }

    /**
     * 渠道sdk重启。若无法实现此功能，请在实现类中对应方法出写入空行
     */
    @Override
    public void restart() {

    }


    /**
     * 显示浮标
     */
    @Override
    public void showFloatButton(Activity activity) {

        FloatPresentImpl.getInstance().showFloatBtn(activity);

    }

    /**
     * 隐藏浮标菜单
     */
    public void hideFloatMenu() {


    }

    /**
     * 隐藏浮标位置
     */
    @Override
    public void hideFloatButton() {


    }

    /**
     * Returns "1" when the package has a launch intent and "0" otherwise; the string goes straight
     * into the payment parameters.
     */
    private String isWeChatAppInstalled(Context context) {
        String isWechatInstalled = "";
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");// 获取Intent
        if (intent == null) {
            Log.e(TAG, "intent=null");
            isWechatInstalled = "0";

        } else {
            isWechatInstalled = "1";
            Log.e(TAG, "intent=" + intent.toString());
        }

        return isWechatInstalled;
    }

    private String isAliPayInstalled(Context context) {
        // Checks whether any activity can handle this URI scheme; the "1" or "0" result is sent
        // with the payment parameters.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {

            return "1";// 系统中存在这个activity
        } else {

            return "0";// 说明系统中不存在这个activity
        }
    }

    /**
     * 渠道支付，获取必要取参数并创建订单。
     */
    @Override
    public void pay(Activity activity, PayParams params) {
        String isWeChatAppInstalled = isWeChatAppInstalled(mContext);
        String isAliAppInstalled = isAliPayInstalled(mContext);
        String cpOrderId;
        String productName = params.getProductName();
        String productDesc = params.getProductDesc();
        String serverId = params.getServerId();
        String serverName = params.getServerName();
        String roleId = params.getRoleId();
        String roleName = params.getRoleName();
        cpOrderId = params.getOrderID();
        mTime = System.currentTimeMillis();
        if (getInstance().getOrientation()) {
            payUrl = ConstantValue.XYPAYLANDSCAPEURL;

        } else {
            payUrl = ConstantValue.XYPAYURL;
        }
        // The fields are checked in order: server id, server name, role name, role id. Only the
        // first missing one is reported, and nothing else happens.
        if (TextUtils.isEmpty(serverId)) {
            ToastUtil.showToast(activity, "服务器id不能为空");
        } else if (TextUtils.isEmpty(serverName)) {
            ToastUtil.showToast(activity, "服务器名称不能为空");

        } else if (TextUtils.isEmpty(roleName)) {
            ToastUtil.showToast(activity, "角色名称不能为空");
        } else if (TextUtils.isEmpty(roleId)) {
            ToastUtil.showToast(activity, "角色id不能为空");

        } else {
            // The name wins over the description: name "" and description "Gem pack" give both
            // "Gem pack"; when both are empty, both become "钻石".
            if (!TextUtils.isEmpty(productName)) {
                Log.e(TAG, "商品名称不为空" + productName);
                productDesc = productName;

            } else if (!TextUtils.isEmpty(productDesc)) {
                Log.e(TAG, "商品名称不为空" + productDesc);
                productName = productDesc;
            } else {
                Log.e(TAG, "商品描述为空");
                Log.e(TAG, "商品名称为空");
                productName = "钻石";
                productDesc = productName;
            }
            // A missing order id falls back to the extension, then to the call time in
            // milliseconds, for example "1700000000000".
            if (TextUtils.isEmpty(cpOrderId)) {
                if (!TextUtils.isEmpty(params.getExtension())) {
                    cpOrderId = params.getExtension();
                } else {
                    cpOrderId = mTime + "";
                }

            }

            Log.e(TAG, "productId=" + params.getProductId());
            Log.e(TAG, "extendsion=" + params.getExtension());
            Log.e(TAG, "PayParams=" + params.toString());

            // The flag is written by onSecondCheckLoginCallback from verify_before_pay; false
            // sends the player to RealNameIdentity in "pay" mode.
            Boolean payRealNameStatus = SharedPreferencesHelper.getInstance().getPayRealNameStatus(mContext);
            if (payRealNameStatus) {


                try {
                    // Starts from HttpUtil's common request fields and adds the stored account
                    // tokens and the order data.
                    HashMap<String, Object> hashMap = HttpUtil.getRequestStrHashMap(activity);
                    hashMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(activity));
                    hashMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(activity));
                    hashMap.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(activity));
                    hashMap.put("server_id", serverId);
                    hashMap.put("server_name", serverName);
                    hashMap.put("role_id", roleId);
                    hashMap.put("role_name", roleName);
                    hashMap.put("money", params.getPrice());
                    hashMap.put("gold", "0");
                    hashMap.put("cp_order_no", cpOrderId);
                    hashMap.put("is_wechat_app_installed", isWeChatAppInstalled);
                    hashMap.put("is_ali_app_installed", isAliAppInstalled);
                    hashMap.put("cp_pass_through", params.getExtension());
                    hashMap.put("product_id", "" + params.getProductId());
                    hashMap.put("product_desc", productDesc);
                    hashMap.put("product_name", productName);
                    hashMap.put("app_name", com.belvenor.sdk.utils.Phoneuitl.getAppName(activity, activity.getPackageName()));

                    // Joins the map with the orientation-specific payUrl; PayUnionActivity
                    // receives the result under PAYPARAMSURL.
                    String paramsUrl = VerifyUtil.hashMapToGetParams(hashMap, payUrl);

                    Intent intent = new Intent(mContext, PayUnionActivity.class);
                    intent.putExtra(ConstantValue.PAYPARAMSURL, paramsUrl);

                    mContext.startActivity(intent);

                    lastClickTime = mTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {

                RealNameIdentity realNameIdentity = new RealNameIdentity(mContext, "pay");
                realNameIdentity.show();


            }

        }

    }

    /**
     * 渠道上报游戏数据接口。
     */
    @Override
    public void uploadGameData(final GameData params) {
        // Saved on the calling thread before the background upload, so getServerId reflects it at
        // once.
        mServerId = params.getServerId();

        // The request runs on ThreadUtil's executor; its reply goes to onSubCallback.
        ThreadUtil.INST.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.submitServerData(getContext(), params, onSubCallback);

            }
        });

    }

    /**
     * Success is ignored and errors are only logged.
     */
    NetHttpUtil.DataCallback<JSONObject> onSubCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject response) {


        }

        @Override
        public void callbackError(String error) {
            Log.e("GameSDK", "error" + error);

        }
    };

    @SuppressLint("NewApi")
    public String getServerId() {
        // Returns an empty string until uploadGameData has supplied a server id.
        return TextUtils.isEmpty(mServerId) ? "" : mServerId;

    }

    public void onSDKResume() {

    }

    public void onSDKPause() {

    }

    public void onSDKDestory() {

    }

    public double magnitude(float x, float y, float z) {
        // Euclidean length of the vector; for (3, 4, 0) it returns 5.
        return Math.sqrt(x * x + y * y + z * z);
    }

    final static int COUNTS = 8;//点击次数
    final static long DURATION = 2000;//有效时间
    long[] mHits = new long[COUNTS];

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SENSOR_SHAKE:
                    // A shake message clears the accelerometer flag and shows the float button on
                    // the stored Activity.
                    isSendMessage = false;

                    getInstance().showFloatButton(mContext);

                    break;
            }
        }
    };

}
