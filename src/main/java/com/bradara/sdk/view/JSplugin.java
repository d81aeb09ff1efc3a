/*
 * Bridges web pages shown in SDK screens to native Android code: page scripts call the annotated
 * methods to report payment results, pass order ids, copy text, place calls, open other apps or
 * pages, switch accounts and close the hosting screen. Each instance is bound either to an
 * Activity, optionally with a Handler that receives reload, register and payment-result messages,
 * or to a PayDialog, and most methods need the Activity to be set. Order ids, the pay-status flag
 * and the phone number live in static fields, so values reported through one instance can be read
 * through the static getters elsewhere. Work that touches the UI is moved to the main thread
 * through the Handler or runOnUiThread, while the blocking Alipay call runs on its own thread and
 * hands its result back as a Message.
 */
package com.bradara.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvenor.sdk._65Application;
import com.belvenor.sdk._65SDK;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.PayResult;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.model.UserModel;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.dialog.PayDialog;
import com.bradara.sdk.view.web.AccountCenterWeb;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class JSplugin {
    /**
     * Static, so the id recorded by any instance stays readable through getXy_orderid after that
     * instance is gone.
     */
    private static String xy_orderid;
    /**
     * Static and initialised to an empty string, so getPreOrderId returns "" rather than null
     * until a page sends a pre-order number.
     */
    private static String preOrderId = "";
    /**
     * Holds the trimmed number from getPhoneNum so it remains available after the call-permission
     * request instead of being lost with the method's local state.
     */
    public static String mPhoneNumber;
    public static String sMoney;
    private Activity mActivity;
    /**
     * Created in the Activity-based constructors, so it posts to the Looper of the thread that
     * built the bridge; the PayDialog constructor leaves it null.
     */
    private Handler handler;
    /**
     * Receives the what codes sent by reLoad, smallAccountRegister and alipayCallBack; null when
     * the bridge is built with only an Activity.
     */
    private Handler reloadHandler;
    /**
     * Static and written only by payMoneyCallback (always to true) in this class, so once a page
     * reports any payment result the flag stays set for every instance.
     */
    public static boolean isHasPayStatus = false;
    private PayDialog payDialog;

    private final String TAG = getClass().getSimpleName();

    /**
     * Stores the whole JSON response as the user model, with "1" as the second argument, only when
     * its code field is the string "0"; other codes and errors are ignored.
     */
    NetHttpUtil.DataCallback<JSONObject> onLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject response) {
            if (response.optString("code").equals("0")) {
                UserModel.getInstance().setUserModel(response.toString(), "1");
            }
        }

        @Override
        public void callbackError(String error) {
        }
    };

    public static String getPreOrderId() {
        return preOrderId;
    }

    private void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    /**
     * Leaves the Activity and both handlers null, so methods that use mActivity or handler cannot
     * run on an instance built this way.
     */
    public JSplugin() {
        super();
    }

    /**
     * Must be called on a thread with a Looper, normally the UI thread, because the Handler
     * created here binds to the current thread.
     */
    public JSplugin(Activity activity) {
        mActivity = activity;
        handler = new Handler();
    }

    public JSplugin(Activity activity, Handler reloadHandler) {
        super();
        this.mActivity = activity;
        this.reloadHandler = reloadHandler;
        handler = new Handler();
    }


    /**
     * Sets neither mActivity nor handler; jsPayClose then dismisses this dialog instead of
     * finishing an Activity.
     */
    public JSplugin(PayDialog mPayDialog, Handler reloadHandler) {
        this.payDialog = mPayDialog;
        this.reloadHandler = reloadHandler;
    }

    public static String getXy_orderid() {
        return xy_orderid;
    }

    /**
     * 用于记录js返回的xy_orderid
     *
     * @param xy_orderid
     */
    private void setXy_orderid(String xy_orderid) {
        // Written through the class name, so the value is shared across all instances.
        JSplugin.xy_orderid = xy_orderid;
    }

    public static boolean isIsHasPayStatus() {
        return isHasPayStatus;
    }

    public void setIsHasPayStatus(boolean isHasPayStatus) {
        this.isHasPayStatus = isHasPayStatus;
    }

    /* js与原生交互 */

    /**
     * 充值成功保存充值成功后的余币,刷新用户界面余币显示
     *
     * @param number 充值成功后的余币
     */
    @JavascriptInterface
    public void js65RechargeSuccess(final String number) {
        // Posted to the Handler's thread because bridge calls arrive on a background thread; an
        // empty or null balance is skipped and the stored one kept.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(number)) {
                    UserModel.getInstance().setPursecoin(number);
                }
            }
        });
    }

    @JavascriptInterface
    public void jsChangePassWordEvent(final String passWord) {
    }


    /**
     * 用于WebView的复制粘贴
     *
     * @param code 要复制的文字内容
     */
    @SuppressLint("NewApi")
    @JavascriptInterface
    public void jsCopyVerificationCallBack(final String code) {

        // API 11 and later use the content ClipboardManager; older releases fall back to the text
        // ClipboardManager, and both are reached through the same service name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(mActivity, "复制失败,请手动输入");
            } else {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                cmb.setText(code);
                ToastUtil.showToast(mActivity, "复制成功");
            }
        } else {
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(mActivity, "复制失败,请手动输入");
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                cmb.setText(code);
                ToastUtil.showToast(mActivity, "复制成功");
            }
        }


    }

    /**
     * 充值流程结束回调
     */
    @JavascriptInterface
    public void goBackStoreCallBack() {
        rechargeEndFinshActivity();
    }


    /**
     * 提示充值结果并关闭当前界面
     *
     * @param msg
     */
    @JavascriptInterface
    public void gameRecharge(final String msg) {
        // The toast and finish run together on the Handler's thread, so the message is shown
        // before the screen closes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mActivity, msg);
                mActivity.finish();
            }
        });
    }

    /**
     * 刷新当前余额数
     *
     * @param param
     */
    @JavascriptInterface
    public void refreshPursecoin(final String param) {
        // Unlike js65RechargeSuccess, writes on the calling bridge thread with no empty check, so
        // an empty string replaces the stored balance.
        UserModel.getInstance().setPursecoin(param);
    }


    @JavascriptInterface
    public void rechargeEndFinshActivity() {
        Log.e(TAG, "rechargeEndFinshActivity");
    }

    /**
     * WebView支付后回调
     *
     * @param flag
     */

    @JavascriptInterface
    public void payMoneyCallback(final String flag) {
        // The flag is set before the result is examined, so it records that a result arrived,
        // whether success or failure.
        setIsHasPayStatus(true);
        PayResult payResult = new PayResult();
        // Only the exact string "1" counts as success (code 10); anything else, for example "0" or
        // "2", is reported to _65SDK as failure with code 11.
        if (flag.equals("1")) {
            Log.e(TAG, "支付成功" + flag);
            payResult.setResultCode(10);
            payResult.setExtension("pay success !");
            _65SDK.getInstance().onPayResult(10, "支付成功");
        } else {
            Log.e(TAG, "支付失败" + flag);
            payResult.setResultCode(6);
            payResult.setExtension("pay fail !");
            _65SDK.getInstance().onPayResult(11, "支付失败");
        }
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    public void alipay(String param) {
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void weichatPay(String param) {
    }

    /**
     * 处理支付
     */
    @JavascriptInterface
    public void pay(final String params) {
    }


    /**
     * 通知重新加载页面
     */
    @JavascriptInterface
    public void reLoad() {
        Log.d("loadHandler", "" + reloadHandler);
        // Without a handler the request is only logged and nothing is reloaded.
        if (reloadHandler != null) {
            reloadHandler.sendMessage(reloadHandler
                    .obtainMessage(AccountCenterWeb.MSGWHAT_RELOAD_WEB));
        }
    }

    /**
     * 评论后刷新我的信息中心的消息提示红点
     */
    @JavascriptInterface
    public void unreadMessage() {
        // Implicit broadcast by action string; only receivers registered for that action react.
        Intent intent = new Intent("ACTION_CHANGE_REDPOINT_RECEIVER");
        mActivity.sendBroadcast(intent);
    }

    @SuppressLint("NewApi")
    @JavascriptInterface
    public void jsModifyPwd(final String newPwd) {
        String account = UserModel.getInstance().getLogin_account();
        // A null account or empty password skips the update; a password of only spaces passes this
        // check and is stored as an empty string after trim.
        if (account != null && newPwd.isEmpty() == false) {
            UserDao ud = new UserDao();
            ud.update(account, newPwd.trim());
        }
    }

    @SuppressLint("NewApi")
    @JavascriptInterface
    public void jsCopyGiftCode(final String giftCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (TextUtils.isEmpty(giftCode)) {
                ToastUtil.showToast(mActivity, "复制失败,请手动输入");
            } else {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                cmb.setText(giftCode);
                ToastUtil.showToast(mActivity, "复制成功");
            }
        } else {
            if (TextUtils.isEmpty(giftCode)) {
                ToastUtil.showToast(mActivity, "复制失败,请手动输入");
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                cmb.setText(giftCode);
                ToastUtil.showToast(mActivity, "复制成功");
            }
        }
    }

    /**
     * 礼品箱消息提示
     */
    @JavascriptInterface
    public void jsMsgPrompt(final String allMsg) {

    }

    /**
     * 消息条数的获取
     */
    @JavascriptInterface
    public void jsgiftmsgnum(String num) {
    }

    /**
     * 拨打客服电话，未授权时先申请拨号权限
     *
     * @param customerNum 客服电话
     */
    @JavascriptInterface
    public void getPhoneNum(String customerNum) {
        mPhoneNumber = customerNum.trim();
        // When the permission is missing, it is requested with request code 1 and no call is
        // placed here; the number waits in mPhoneNumber. Otherwise the call starts at once.
        if (ActivityCompat.checkSelfPermission(mActivity, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.CALL_PHONE"}, 1);
        } else {
            callPhone(mPhoneNumber);
        }
    }


    /**
     * 切换小号登录
     *
     * @param displayName 角色名称
     * @param childUserId 小号id
     */
    @JavascriptInterface
    public void switchSmallAccountLogin(String displayName, String childUserId) {
        Log.e(TAG, "switchSmallAccountLogin displayName=" + displayName);
        Log.e(TAG, "switchSmallAccountLogin childUserId=" + childUserId);

        // The chosen child id is saved before the switch callback fires, so code handling the
        // switch can read it; the app destroy status is also reset to false.
        SharedPreferencesHelper.getInstance().setChildUserId(mActivity, childUserId);
        com.belvenor.sdk.utils.SharedPreferencesHelper.getInstance()
                .setAppDestroyStatus(_65Application.getInstance(), false);
        // SDK callbacks and finish touch the UI, so they run on the main thread: the dialog flag
        // is cleared and the float menu hidden before the switch is announced.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.isDialogShowing = false;
                GameSDK.getInstance().hideFloatMenu();
                GameSDK.getInstance().onSwitchAccountCallback();
                mActivity.finish();
            }
        });

    }

    @JavascriptInterface
    public void smallAccountRegister(String displayName) {
        Log.e(TAG, "smallAccountRegister=" + displayName);
        Message message = Message.obtain();
        message.what = AccountCenterWeb.MSGWHAT_REGISTER_WEB;
        message.obj = displayName;
        // Requires reloadHandler to be set; the display name travels as the message object.
        reloadHandler.sendMessage(message);
    }

    private void callPhone(String customerNumber) {
        // ACTION_CALL dials directly without a dialer screen, which needs the CALL_PHONE
        // permission that getPhoneNum checks first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerNumber));


        mActivity.startActivity(intent);

    }


    /**
     * 唤起QQ
     */
    @SuppressLint("NewApi")
    @JavascriptInterface
    public void getOpenQQ(String qqNum) {
        try {
            // The number is trimmed and appended as a query parameter to a web URL, which is then
            // opened as a plain VIEW intent.
            String url = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + qqNum.trim();

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));

            //有默认选项，例如：qqbrowser
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                ComponentName componentName = intent.resolveActivity(mActivity.getPackageManager());
                Log.e("componentName", "componentName = " + componentName.getClassName());
                // Only when the resolved class is the stock browser activity is the page opened
                // directly; any other resolution, including the system resolver, goes through a
                // chooser.
                if ("com.android.browser.BrowserActivity".equals(componentName.getClassName())) {
                    mActivity.startActivity(intent);
                } else {
                    mActivity.startActivity(Intent.createChooser(intent, "请选择浏览器"));//选择浏览器
                }
            } else {
                Toast.makeText(mActivity.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mActivity, "请检查是否安装了QQ");
        }

    }

    public boolean hasPreferredApplication(Context context, Intent intent) {
        // With MATCH_DEFAULT_ONLY and no default chosen, the system resolves to its own chooser in
        // the "android" package, so the method returns false; a user-set default app gives true.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return "android".equals(info.activityInfo.packageName) ? false : true;
    }

    /**
     * 切换账号
     */

    @JavascriptInterface
    public void jsSwitchAccount() {
        // The child user id is cleared before the dialog appears, so it stays cleared even if the
        // user presses close.
        SharedPreferencesHelper.getInstance().setChildUserId(mActivity, "");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
                normalDialog.setTitle("切换账号");
                // Not cancelable, so back or outside taps cannot dismiss it; only the two buttons
                // close it.
                normalDialog.setCancelable(false);
                normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameSDK.getInstance().onSwitchAccountCallback();
                        mActivity.finish();
                    }
                });
                normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                normalDialog.show();
            }
        });
    }

    /**
     * 隐藏悬浮菜单并关闭当前界面
     */
    @JavascriptInterface
    public void jsCloseWeb() {
        // Hiding the float menu is queued on the UI thread, while finish below is called straight
        // away on the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.getInstance().hideFloatMenu();
            }
        });
        mActivity.finish();
    }

    /**
     * 关闭支付界面
     */
    @JavascriptInterface
    public void jsPayClose() {
        Log.e(TAG, "jsPayClose");
        // A bridge built with a PayDialog dismisses that dialog; one built with an Activity
        // finishes the Activity instead.
        if (payDialog != null) {
            payDialog.dismiss();
        } else {
            mActivity.finish();
        }
    }


    /**
     * 给JAVA 发送订单号
     *
     * @param xy_orderid
     */
    @JavascriptInterface
    public void sendOrderIdTOAndroid(final String xy_orderid) {
        // The id is stored even when empty or null, overwriting any earlier value.
        setXy_orderid(xy_orderid);
        if (!TextUtils.isEmpty(xy_orderid)) {
        }
    }

    @JavascriptInterface
    public void sendfuxingPayPamarms(String params) {
        try {
            if (!TextUtils.isEmpty(params)) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * 换绑手机成功再次打开登陆界面
     */
    @JavascriptInterface
    public void unBindPhoneCall() {
        try {
            // finish only schedules the close, so the switch-account notice with code 35 is still
            // sent afterwards; any exception is printed and swallowed.
            mActivity.finish();
            _65SDK.getInstance().onSwitchAccount(35, "logout sucess");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到盒子月卡页面
     *
     * @param params
     */
    @JavascriptInterface
    public void jsGotoMonthCardBoxHtml(String params) {

        // Empty or null params stop here with a toast; otherwise params is appended to the path as
        // given, with no separator added.
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mActivity, "月卡参数为空，无法跳转");
        } else {

            String BoxPackageName = "";
            String monthCardUrl = "";
            // The target package and URL depend on which substring the CDN domain contains; the
            // first and last branches are identical. For example, with a domain containing neither
            // and params "?a=1", the URL is the domain + "/box/dist/#/monthCard?a=1".
            if (GameSDK.CDNdomainUrl.contains("020richang")) {
                BoxPackageName = "com.hnrc.dldl_01.xyoffical.m014";
                monthCardUrl = GameSDK.CDNdomainUrl + "/box/dist/#/monthCard" + params;
            } else if (GameSDK.CDNdomainUrl.contains("50pk")) {
                BoxPackageName = "com.wlpk.yx";
                monthCardUrl = GameSDK.CDNdomainUrl + GameSDK.MonthCardUrl + params;
            } else {
                BoxPackageName = "com.hnrc.dldl_01.xyoffical.m014";
                monthCardUrl = GameSDK.CDNdomainUrl + "/box/dist/#/monthCard" + params;
            }

            Log.e(TAG, "BoxPackageName=" + BoxPackageName);
            Log.e(TAG, "jsGotoMonthCardBoxHtml=" + monthCardUrl);
            try {
                boolean isInstall = Phoneuitl.checkPackInfo(mActivity, BoxPackageName);
                if (isInstall) {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    // An explicit component is used, with the same activity class name whichever
                    // package was chosen, and the URL is passed in the "MonthCard" extra.
                    ComponentName componentName = new ComponentName(BoxPackageName, "com.hnrc.dldl_01.xyoffical.m014.MainActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("MonthCard", monthCardUrl);
                    mActivity.startActivity(intent);

                } else {
                    // When the box app is missing, its landing page opens in a viewer on the UI
                    // thread, or a toast reports that no landing page is set.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (TextUtils.isEmpty(GameSDK.getInstance().getBoxLanding())) {
                                Toast.makeText(mActivity, "当前盒子落地页为空", Toast.LENGTH_LONG).show();
                            } else {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GameSDK.getInstance().getBoxLanding())));
                            }
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 跳转到盒子邀请页面
     *
     * @param params
     */
    @JavascriptInterface
    public void jsGotoinvitationBoxHtml(String params) {
        // Mirrors jsGotoMonthCardBoxHtml but builds the invitation URL and passes it in the
        // "invitationBox" extra.
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mActivity, "邀请参数为空，无法跳转");
        } else {
            String BoxPackageName;
            String myInvitationUrl;

            // Same domain test as the month-card path; only the non-default branch reads its path
            // from GameSDK.MyInvitationUrl.
            if (GameSDK.CDNdomainUrl.contains("020richang")) {
                BoxPackageName = "com.hnrc.dldl_01.xyoffical.m014";
                myInvitationUrl = GameSDK.CDNdomainUrl + "/box/dist/#/myInvitation" + params;
            } else if (GameSDK.CDNdomainUrl.contains("50pk")) {
                BoxPackageName = "com.wlpk.yx";
                myInvitationUrl = GameSDK.CDNdomainUrl + GameSDK.MyInvitationUrl + params;
            } else {
                BoxPackageName = "com.hnrc.dldl_01.xyoffical.m014";
                myInvitationUrl = GameSDK.CDNdomainUrl + "/box/dist/#/myInvitation" + params;
            }

            Log.e(TAG, "BoxPackageName=" + BoxPackageName);
            Log.e(TAG, "jsGotoinvitationBoxHtml" + myInvitationUrl);
            try {
                boolean isInstall = Phoneuitl.checkPackInfo(mActivity, BoxPackageName);
                if (isInstall) {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    ComponentName componentName = new ComponentName(BoxPackageName, "com.hnrc.dldl_01.xyoffical.m014.MainActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("invitationBox", myInvitationUrl);
                    mActivity.startActivity(intent);

                } else {
                    // Falls back to the configured landing page, or a toast when it is empty, if
                    // the box app is not installed.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (TextUtils.isEmpty(GameSDK.getInstance().getBoxLanding())) {
                                Toast.makeText(mActivity, "当前盒子落地页为空", Toast.LENGTH_LONG).show();
                            } else {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GameSDK.getInstance().getBoxLanding())));
                            }
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void alipayCallBack(String orderNum) {
        Log.e("PayUnionActivity", "alipayCallBack=" + orderNum);

        // payV2 blocks until the payment flow ends, so it runs off the bridge thread, and its
        // result map is handed to reloadHandler as what 10000 for handling on that handler's
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> payresult = alipay.payV2(orderNum, true);
                // Requires reloadHandler; the message is taken from its pool before being filled
                // and sent.
                Message msg = reloadHandler.obtainMessage();
                msg.what = 10000;
                msg.obj = payresult;
                reloadHandler.sendMessage(msg);

            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @JavascriptInterface
    public void wxpayCallBack() {
        Log.e(TAG, "alipayCallBackss=");
    }

    @JavascriptInterface
    public void momoyuCallBack(String result) {
        Log.e(TAG, "result=" + result);
    }


    @JavascriptInterface
    public void floatballMessageStatusCallback(String code) {
        Log.e(TAG, "floatballMessageStatusCallback=" + code);
        // Each known code clears one stored badge flag: "1" coupons, "2" gifts, "3" unread
        // messages; any other value changes nothing.
        if ("1".equals(code)) {
            SharedPreferencesHelper.getInstance().setCouponMessageStatus(mActivity, false);
        } else if ("2".equals(code)) {
            SharedPreferencesHelper.getInstance().setGiftMessageStatus(mActivity, false);
        } else if ("3".equals(code)) {
            SharedPreferencesHelper.getInstance().setUnReadMessageStatus(mActivity, false);
        }
    }

    @JavascriptInterface
    public void sendPreOrderNo(final String preorderId) {
        // Stored in the static field, so later readers use getPreOrderId rather than this
        // instance.
        setPreOrderId(preorderId);
    }

    @JavascriptInterface
    public void sendCaseNumber(final String caseNumberUrl) {
        Log.e(TAG, "start sendCaseNumber=" + caseNumberUrl);
        // The page supplies the full URL, which is opened in whatever app handles it.
        Uri uri = Uri.parse(caseNumberUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        mActivity.startActivity(intent);

    }

    @JavascriptInterface
    public void sendSpeedUpCode(String speedUpCode) {
        Log.e(TAG, "start sendSpeedUpCode=" + speedUpCode);
        try {
            // Resolved by name at run time, so the code still builds when that class is absent; a
            // missing class or method ends up in the catch block.
            Class activityClass = Class.forName("com.example.sumxuyangsdk.MainActivity");
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = String.class;

            Method method = activityClass.getDeclaredMethod("startSpeedUp", parameterTypes);
            if (!method.isAccessible()) {
                // setAccessible lets a private startSpeedUp be invoked as well.
                method.setAccessible(true);
            }
            // Creates a new object through the no-argument constructor, so the call goes to that
            // fresh object, not to any activity already on screen.
            Object instance = activityClass.newInstance();
            if (instance != null) {
                Log.e(TAG, "sendSpeedUpCode=" + speedUpCode);

                method.invoke(instance, speedUpCode);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * 盒子通知游戏SDK支付结果
     *
     * @param money
     * @param preOrderId
     */
    @JavascriptInterface
    public void paySuccessCallBack(String money, String preOrderId) {
        // Only money is forwarded; the preOrderId parameter shadows the static field and is only
        // logged here.
        Log.e(TAG, "paySuccessCallBack= money=" + money + "preOrderId=" + preOrderId);

        try {
            // Any exception thrown while the SDK handles the result is printed and swallowed, so
            // the page gets no error back.
            GameSDK.getInstance().onPayResult(money);


        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

}
