/*
 * Presents a phone-number and SMS-code login dialog. Requesting a code starts a 60-second
 * countdown and a verification request. Tapping login, once the agreement box is ticked and both
 * fields pass format checks, sends the phone and code to get a token and uid. That callback stores
 * the values in shared preferences and chains a second request, whose callback records the sub-uid
 * and flags, reports the age bracket, then shows an update dialog, reports the login, or opens
 * real-name verification, possibly after a notice dialog. Field contents are kept in static fields
 * on dismiss and restored on start.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65SDKAdapter2;
import com.bradara.sdk.GameSDK;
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Click handling compares view ids against ids looked up by name through ResourceUtil at run time,
 * so each branch depends on those resource names existing in the layout.
 */
public class LoginSelect extends BaseDialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private CustomEditText etAccount;//手机号
    private CustomEditText etSmsCode;//验证码

    private Button btnPwdLogin;
    private Button btnRegister;

    private View layoutTop ;
    private ImageView back;
    private ImageView close;
    /**
     * 手机号
     */
    private String mPhoneNum;
    /**
     * With a 1000 ms interval this gives roughly 60 ticks, and each tick shows the whole seconds
     * left.
     */
    private static final long MILLIS_IN_FUTURE = 60000;
    /**
     * Static, so they are shared by every instance: onDismiss writes them and onStart of the next
     * instance reads them back into the fields.
     */
    private static String saveAccount,saveSmsCode;
    private static final long COUNT_DOWN_INTERVAL = 1000;
    private CheckBox mImgAgreeBtn;//协议按钮选中
    private TextView mUserAgreement,mUserImplic;//用户协议、隐私条款

    /**
     * Filled in stages: uid, tokens, user name and password by phoneRegisterCallBack, then the
     * sub-uid by onLoginCallback; all are passed together to EventUtil.loginResult.
     */
    private String mSubUid,mUid,mAccountToken,mAccountUserName,mPassword,mRefreshToken;
    private int mAgeLevel;
    private JSONObject mJSONObject;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    private ProgressBar mProgressBar;
    private CustomImageButton mLoginButton;
    /**
     * Public and static so code outside this dialog can read when the last countdown started;
     * startTimer sets it.
     */
    public static long startTime = 0L;
    private GuideUserAgreeDialog mGuideUserAgreeDialog;

    public LoginSelect(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_login_select");
    }

    @Override
    protected void initSubView() {
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Only its callback is wired here: agreeing inside that dialog ticks this dialog's
        // agreement box.
        mGuideUserAgreeDialog = new GuideUserAgreeDialog(mContext,250,130);
        //最上方
        layoutTop = (LinearLayout)findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = (ImageView)layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        mProgressBar = (ProgressBar)findViewById(ResourceUtil.getId(mContext, "xy_loginselect_prograss_bar"));



        mImgAgreeBtn = (CheckBox) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_agree_btn"));
        mUserAgreement = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_tv_user_agreement"));
        mUserAgreement.setText(Html.fromHtml("请阅读游戏<font color=\"#FFC560\">用户协议</font>和"));
        mUserImplic = (TextView) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_tv_user_implic"));
        String ctype = GameSDK.getInstance().getCtype();
        // The welcome heading is chosen by substring of the channel type; the first matching test
        // wins, and anything else gets the generic text.
        if(ctype.contains("50pk")){
            ((TextView)layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"))).setText("欢迎进入50游戏");
        }else if(ctype.contains("hapi")){
            ((TextView)layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"))).setText("欢迎进入HapiHapi");;
        }else{
            ((TextView)layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"))).setText("欢迎进入游戏");
        }
        // The back arrow leads to QuickLogin, so it is shown only when a stored user carries the
        // last-login flag "1".
        UserDao ud = new UserDao();
        UserBean ub =  ud.query("_LAST_LOGIN_FLAG","1");
        if(null==ub){
            back.setVisibility(View.INVISIBLE);
        }else{
            back.setVisibility(View.VISIBLE);
        }

        close = (ImageView) findViewById(ResourceUtil.getId(mContext,"close"));
        // The close button starts hidden, so its dismiss listener only matters if something makes
        // it visible.
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Mirrors the new state back onto the box; because setChecked with the value the box
        // already has does not notify again, this does not recurse.
        mImgAgreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mImgAgreeBtn.setChecked(true);
                } else {
                    mImgAgreeBtn.setChecked(false);
                }
            }
        });
        mUserAgreement.setOnClickListener(this);
        mUserImplic.setOnClickListener(this);
        back.setOnClickListener(this);
        //弹框中同意协议后勾选协议按钮
        mGuideUserAgreeDialog.setAgreeChioceStatusCallback(new GuideUserAgreeDialog.
                AgreeChioceStatusCallback() {
            @Override
            public void agreeChioceStatus() {
                mImgAgreeBtn.setChecked(true);
            }
        });
        etAccount = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_et_account"));
        etSmsCode = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_et_pwd"));
        mLoginButton = (CustomImageButton) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_login"));
        btnPwdLogin = (Button) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_pwd_login"));
        btnRegister = (Button) findViewById(ResourceUtil.getId(mContext, "xy_loginselect_register"));


        //中国+86(手机发送验证码)
        etAccount.setIconText("中国+ 86 ");
        etAccount.setEtIconTextColor(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));
        etAccount.setHint("输入手机号码");
        etAccount.setIconTextSize(16);
        etAccount.setImageEditTextSize(16);
        etAccount.hideDelete();
        etAccount.setIcon("#ffffff");

        //获取验证码
        etSmsCode.setHint("输入验证码");
        etSmsCode.setIconText("获取验证码");
        etSmsCode.setIconTextSize(16);
        etSmsCode.setImageEditTextSize(16);
        etSmsCode.setIcon(ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "xy_blue_small_background")));
        etSmsCode.setEtIconTextColor(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_codetext_color")));
        etSmsCode.hideDelete();
        etSmsCode.setLineHide();
        // The phone number is validated before anything else; the countdown starts before the
        // request is answered, so even a failed request locks the field for the full 60 seconds.
        etSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etAccount.getContent();
                //获取验证码的时候校验手机号码是否正确
                if (checkPhoneNumber(content)) {
                    startTimer();
                    HttpUtil.getVerifyCode(mContext, content, smsCodeCallBack);
                }
            }
        });

        //输入手机号和验证码后一键登录
        //接口返回的用户信息成功后，结合此前返回的access_token与uid进行登录
        mLoginButton.setClickListener(new CustomImageButton.CustomImageListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: agreement first, then phone, then code, and &&
                // short-circuits, so only the first failing check shows its toast and no request
                // is sent.
                if(mImgAgreeBtn.isChecked()){
                    if (checkPhoneNumber(etAccount.getContent()) && checkSmsCode(etSmsCode.getContent())) {
                        // Captured at tap time; later login reporting and real-name verification
                        // use this value, not whatever the field holds then.
                        mPhoneNum = etAccount.getContent();
                        // A new loading dialog is made per attempt; it stays open through both
                        // chained requests and is dismissed by whichever callback ends the flow.
                        mLoadingDialog = new LoadingDialog(mContext,"登陆中...",ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
                        mLoadingDialog.show();
                        HttpUtil.registerFromTokenAndUid(mContext, mPhoneNum, etSmsCode.getContent(), phoneRegisterCallBack);
                    }
            }else{
                    ToastUtil.showToast(mContext,"请同意用户协议和隐私条款");
                }

            }
        });

        btnPwdLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }


    /**
     * 手机号验证
     */
    private boolean checkPhoneNumber(String content) {
        // Empty or null input is rejected first, so the length and pattern test below never sees
        // an empty string.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext,"手机号码不能为空");
            return false;
        } else if (content.length() != 11 || !Pattern.compile("^1[0-9]*").matcher(content).matches()) {
            ToastUtil.showToast(mContext,"请输入有效的手机号码！");
            return false;
        }
        return true;
    }

    /**
     * 验证码
     */
    private boolean checkSmsCode(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext,"验证码不能为空");
            return false;
        } else if (content.length() != 4 || !Pattern.compile("[0-9]*").matcher(content).matches()) {
            ToastUtil.showToast(mContext,"请输入有效的验证码！");
            return false;
        }
        return true;
    }

    /**
     * 开始计时
     * 倒计时
     */
    private void startTimer() {
        // Disabling the field makes further code requests impossible until onFinish re-enables it.
        startTime = System.currentTimeMillis();
        etSmsCode.setEnabled(false);
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 59,500 ms left the label reads "等待 59".
                etSmsCode.setIconText("等待 " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                etSmsCode.setIconText("获取验证码");
                etSmsCode.setEnabled(true);
            }
        }.start();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(mContext, "back")) {

           // The fields are cleared before dismissing so that onDismiss, when it runs, saves empty
           // contents for the next instance instead of this input.
           etAccount.setContent("");
           etSmsCode.setContent("");
            saveSmsCode = " ";
            new QuickLogin(mContext).show();
            dismiss();
        } else if (id == ResourceUtil.getId(mContext, "xy_loginselect_agree_btn")) {
            mImgAgreeBtn.setChecked(mImgAgreeBtn.isChecked());
        } else if (id == ResourceUtil.getId(mContext, "xy_loginselect_tv_user_agreement")) {
            // The boolean picks the document: true from the user-agreement text, false from the
            // privacy text; "LoginSelect" is passed along to the agreement dialog.
            new AgreementDialog(mContext,true,"LoginSelect").show();
            dismiss();
        } else if (id == ResourceUtil.getId(mContext, "xy_loginselect_tv_user_implic")) {
            new AgreementDialog(mContext,false,"LoginSelect").show();
            dismiss();
        } else if (id == ResourceUtil.getId(mContext, "xy_loginselect_pwd_login")) {

            etAccount.setContent("");
            etSmsCode.setContent("");
            new Login(mContext).show();
            dismiss();
        } else if (id == ResourceUtil.getId(mContext, "xy_loginselect_register")) {

            etAccount.setContent("");
            etSmsCode.setContent("");
            new Register(mContext).show();
            dismiss();
        }
    }



    /**
     * 获取验证码回调
     */
    NetHttpUtil.DataCallback<JSONObject> smsCodeCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject result) {
            // Code "0" means the code was sent; any other code shows the server's msg. The
            // countdown keeps running either way.
            String code = result.optString("code");
            String msg = result.optString("msg");
            if (code.equals("0")) {
               ToastUtil.showToast(mContext,"验证码发送成功，请注意查收！");
            } else {
                ToastUtil.showToast(mContext,msg);
            }
        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(mContext,error);
        }
    };



    NetHttpUtil.DataCallback<JSONObject> phoneRegisterCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject result) {
            String code = result.optString("code");
            String msg = result.optString("msg");
            // On success the loading dialog is deliberately left open, because the flow continues
            // into PhoneRegisterAndLogin; only the failure paths here dismiss it.
            if (code.equals("0")) {
                mJSONObject = result;
                JSONObject jsonData = result.optJSONObject("data");
                mAccountToken = jsonData.optString("access_token");
                mRefreshToken = jsonData.optString("refresh_token");
                String accountTokenExpiresIn = jsonData.optString("expires_in");
                jsonData.optString("refresh_token_expires_in");
                mAccountUserName = jsonData.optString("username");
                mPassword = jsonData.optString("password_plaintext");
                // A missing uid falls back to "666666", and that value is stored and sent on like
                // a real uid.
                mUid = jsonData.optString("uid","666666");

                // The token values are written to shared preferences before the second request, so
                // they are saved even if that request fails.
                SharedPreferencesHelper.getInstance().setAccountTokenExpiresIn(mContext,accountTokenExpiresIn);
                SharedPreferencesHelper.getInstance().setAccountToken(mContext,mAccountToken);
                SharedPreferencesHelper.getInstance().setUserName(mContext,mAccountUserName);
                SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext,mRefreshToken);
                SharedPreferencesHelper.getInstance().setAccountUid(mContext,mUid);

                // Chains the second request with the token and uid just received and an empty
                // string as the fourth argument; its result arrives in onLoginCallback.
                HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken, mUid, "", onLoginCallback);

            } else  {
                mLoadingDialog.dismiss();
                ToastUtil.showToast(mContext,msg);
            }
        }

        @Override
        public void callbackError(String error) {
            mLoadingDialog.dismiss();
            ToastUtil.showToast(mContext,"失败，原因："+error);
        }
    };

    /**
     * 获取游戏account
     */
    NetHttpUtil.DataCallback<JSONObject> onGetAccountCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject result) {
            // Both loading indicators are cleared first, so even a null result leaves no spinner
            // showing.
            mLoadingDialog.dismiss();
            mProgressBar.setVisibility(View.INVISIBLE);
            if (result != null) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                if (code.equals("0")) {
                    // Only code "0" reports a registration event (type 2) for the account name and
                    // closes the dialog; other codes show the server's msg and keep it open.
                    EventUtil.registerResult(mContext, 2, mAccountUserName);
                    Map<String, String> map = new HashMap<>();
                    map.put("mUserName", mAccountUserName);
                    map.put("mPassword", mPassword);
                    dismiss();
                } else {

                    ToastUtil.showToast(mContext,msg);
                }
            }
        }

        @Override
        public void callbackError(String error) {
            mLoadingDialog.dismiss();
            mProgressBar.setVisibility(View.INVISIBLE);
            ToastUtil.showToast(mContext,"失败，"+" "+error);

        }
    };

    /**
     * 登陆回调
     */
    NetHttpUtil.DataCallback<JSONObject> onLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject result) {

            // Any exception from the success handling is printed and otherwise swallowed, so the
            // caller sees no error.
            try {
                String code = result.optString("code");
                String msg = result.optString("msg");

                if (TextUtils.equals("0", code)) {

                    // The dialog is dismissed first; the rest of the handler still uses the fields
                    // and mContext after that.
                    dismiss();
                    mLoadingDialog.dismiss();
                    mJSONObject = result;
                    JSONObject jsonData = result.optJSONObject("data");
                    // Absent keys default to "666666"; since that is not "0", a missing
                    // verify_after_login sends the user to real-name verification, and a missing
                    // verify_before_pay sets the pay status to false.
                    mSubUid = jsonData.optString("sub_uid","666666");
                    String verifyCodelogin = jsonData.optString("verify_after_login","666666");
                    String verifyCodePay = jsonData.optString("verify_before_pay","666666");
                    String accessCode = jsonData.optString("access_code","666666");

                    SharedPreferencesHelper.getInstance().setAccountSubUid(mContext,mSubUid);
                    SharedPreferencesHelper.getInstance().setAccessCode(mContext,accessCode);

                    final String version = jsonData.optString("version");
                    final String landingUrl = jsonData.optString("landing_url");
                    final JSONArray loginAfterNotice = jsonData.optJSONArray("after_login");//JSONArray数组判断

                    // Only the exact string "1" turns the voucher switch on; a missing key
                    // defaults to "0" and turns it off.
                    String allowPurchaseVoucher = jsonData.optString("allow_purchase_voucher","0");//兑换码订单充值开关
                    if (TextUtils.equals("1",allowPurchaseVoucher)){
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, true);
                    } else {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoucherStatus(mContext, false);

                    }
                    if (TextUtils.equals("0",verifyCodePay)){
                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
                    }else{
                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
                    }


                    // A missing age defaults to 8, so it is reported as a minor (41); an age of 18
                    // or more reports 40.
                    int userAge = jsonData.optInt("age",8);//年龄字段
                    if(userAge>=18){
                        _65SDK.getInstance().onAntiAddiction(40,"已成年");
                    }else{
                        _65SDK.getInstance().onAntiAddiction(41,"未成年");
                    }

                    //登陆成功后选清空的数据 EditText
                    etAccount.setContent("");
                    // Inputs are cleared after a successful login so the typed phone and code are
                    // not shown again.
                    etSmsCode.setContent("");

                    // With no notice, the version check runs now; otherwise only the first notice
                    // is shown and the same check is deferred until that notice is dismissed.
                    if(null == loginAfterNotice || loginAfterNotice.length() < 1){//数组长度判断 为空

                        Log.e(TAG,"version="+version);
                        Log.e(TAG,"SdkVersion="+ _65SDKAdapter2.SdkVersion);
                        // compareVersion result 1 shows the forced update dialog; -1 and 0 share
                        // the login branch; any other result does nothing further.
                        switch (Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion)) {
                            case 1:// 强制更新
                                //Need new version
                                dismiss();
                                new updateGameDialog(mContext, landingUrl).show();
                                break;
                            case -1: //可以不更新
                            case 0://当前为最新版本
                            {
                                // "0" means no real-name step: a registration event of type 1 is
                                // reported along with the login. Any other value reports the login
                                // and then opens RealNameIdentity in "quicklogin" mode.
                                if (TextUtils.equals("0", verifyCodelogin)) { // 不需要实名认证
                                    EventUtil.registerResult(mContext, 1, mPhoneNum);
                                    EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName,mPassword, 2, mJSONObject, "-1",mUid,mSubUid,mAccountToken,mRefreshToken);
                                }else{//需要实名认证
                                    EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName,mPassword, 2, mJSONObject, "-1",mUid,mSubUid,mAccountToken,mRefreshToken);
                                    new RealNameIdentity(mContext,mJSONObject,mPhoneNum,mPassword,"quicklogin",3).show();
                                }
                            }
                            break;
                        }

                    }else{//弹窗提示

                        JSONObject loginAfterNoticeObj = loginAfterNotice.optJSONObject(0);
                        BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(mContext,loginAfterNoticeObj,false);

                        // This callback repeats the version and real-name logic above, so a change
                        // to one branch must be made in both places.
                        beforeLoginDialog.setDismissDialog(new DismissDialogInterface() {
                            @Override
                            public void onDismissDialog() {
                                Log.e(TAG,"version="+version);
                                Log.e(TAG,"SdkVersion="+ _65SDKAdapter2.SdkVersion);
                                switch (Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion)) {
                                    case 1:// 强制更新
                                        //Need new version
                                        dismiss();
                                        new updateGameDialog(mContext, landingUrl).show();
                                        break;
                                    case -1: //可以不更新
                                    case 0://当前为最新版本
                                    {
                                        if (TextUtils.equals("0", verifyCodelogin)) { // 不需要实名认证
                                            EventUtil.registerResult(mContext, 1, mPhoneNum);
                                            EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName,mPassword, 2, mJSONObject, "-1",mUid,mSubUid,mAccountToken,mRefreshToken);
                                        }else{//需要实名认证
                                            EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName,mPassword, 2, mJSONObject, "-1",mUid,mSubUid,mAccountToken,mRefreshToken);
                                            new RealNameIdentity(mContext,mJSONObject,mPhoneNum,mPassword,"quicklogin",3).show();
                                        }
                                    }
                                    break;
                                }

                            }
                        });

                        // Showing only when not already visible avoids a second show call on the
                        // same dialog.
                        if(!beforeLoginDialog.isShowing()){
                            beforeLoginDialog.show();
                        }

                    }


                } else {
                    // A non-"0" code ends the flow here, so the loading dialog opened on tap is
                    // closed before the message appears.
                    mLoadingDialog.dismiss();

                    ToastUtil.showToast(mContext,msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void callbackError(String error) {
            //取消loading弹窗
            mLoadingDialog.dismiss();

            ToastUtil.showToast(mContext,"登录失败，"+" "+error);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // The null checks cover the case where the views have not been looked up yet; focusability
        // is restored before the saved text is put back.
        if(null != etAccount && !TextUtils.isEmpty(saveAccount)){
            etAccount.setFocusable(true);
            etAccount.setFocusableInTouchMode(true);
            etAccount.setContent(saveAccount);
        }
        if(null != etSmsCode && !TextUtils.isEmpty(saveSmsCode)){
            etSmsCode.setFocusable(true);
            etSmsCode.setFocusableInTouchMode(true);
            etSmsCode.setContent(saveSmsCode);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saves the current field contents into the static fields so the next instance's onStart
        // can refill them; clearing the fields before dismissing keeps them from being carried
        // over.
        super.onDismiss(dialog);
        Log.e("sampletag","sampletag3");
        if(null != etAccount){
            saveAccount = etAccount.getContent();
        }
        if(null != etSmsCode){
            saveSmsCode = etSmsCode.getContent();
        }
    }
}
