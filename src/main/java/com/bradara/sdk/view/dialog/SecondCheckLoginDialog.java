/*
 * Replaces the verification SDK's stock login page with a custom layout. The adapter's own body
 * and title are hidden, and a custom view is inflated into its container. onCreate runs init,
 * which sizes the custom box and wires the two arrows that slide it sideways. onResume fills in
 * the phone number, the operator title and the agreement links, and wires the "other login" and
 * login buttons. The custom login button drives the SDK's hidden checkbox and login button, and
 * init must run before onResume because both read the views it stores.
 */
package com.bradara.sdk.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.mob.secverify.SecVerify;
import com.mob.secverify.ui.AgreementPage;
import com.mob.secverify.ui.component.LoginAdapter;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.OperatorUtils;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.customwidget.CustomImageButton;

/**
 * 二次验证授权登录窗口
 */
public class SecondCheckLoginDialog extends LoginAdapter {

    /**
     * Inflated in init and read in onResume; it stays null until onCreate has run.
     */
    private View contentView;
    /**
     * The box whose width depends on orientation and which the two arrow images slide
     * horizontally.
     */
    private LinearLayout xySecondCheckViewLy;
    /**
     * Only one of the two arrows is visible at a time: the left one slides the box out and the
     * right one slides it back.
     */
    private ImageView leftViewImg;
    private ImageView rightViewImg;

    private Activity mActivity;
    private ViewGroup vgBody;
    private LinearLayout vgContainer;
    private Button btnLogin;
    private RelativeLayout rlTitle;
    private TextView tvAgreement;
    private TextView tvSecurityPhone;
    private TextView tvOwnPhone;
    private CheckBox cbAgreement;
    private String operator;
    /**
     * Set by buildSpanString from the operator type and read when the operator link is tapped. It
     * keeps its previous value (null at first) when the type is not 1, 2 or 3, and
     * gotoAgreementPage then shows a toast for null.
     */
    private String url;

    public SecondCheckLoginDialog() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so that the adapter's view getters are read after the base
        // setup.
        init();
    }
    private void init() {
        vgBody = getBodyView();
        vgContainer = (LinearLayout) getContainerView();

        // Zero alpha makes the SDK's default backgrounds transparent so only the inflated layout
        // shows; both views must have a background or this throws.
        vgBody.getBackground().setAlpha(0);
        vgContainer.getBackground().setAlpha(0);
        mActivity = getActivity();
        rlTitle = getTitlelayout();
        btnLogin = getLoginBtn();
        tvSecurityPhone = getSecurityPhoneText();
        cbAgreement = getAgreementCheckbox();
        operator = getOperatorName();

        // The SDK's body and title are hidden, but its login button and checkbox stay referenced
        // and are driven from onResume.
        vgBody.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);

        // Inflated with a null root, so the MATCH_PARENT params given to addView decide its size
        // in the container.
        contentView = View.inflate(mActivity, ResourceUtil.getLayoutId(mActivity, "xy_secondcheck_login"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        vgContainer.addView(contentView, params);

        int[] screenWidthHeight = Phoneuitl.getScreenWidthHeight(mActivity.getWindow());
        // The status bar height is added because the window height excludes it; screenHeight is
        // used only for the top margin below.
        int screenHeight = screenWidthHeight[1] + Phoneuitl.getStatusBarHeight(mActivity);
        int screenWidth = screenWidthHeight[0];

        xySecondCheckViewLy = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_secondcheck_ly"));
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) xySecondCheckViewLy.getLayoutParams();
        // When getOrientation() is false, a 2000 px screenHeight gives a 300 px top margin and a
        // 1080 px width gives 918. Otherwise only the width changes, so 2160 gives 993 after
        // truncation.
        if (!GameSDK.getInstance().getOrientation()) {
            layoutParams.topMargin = (int) (screenHeight * 0.15);
            layoutParams.width = (int) (screenWidth * 0.85);
            xySecondCheckViewLy.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = (int) (screenWidth * 0.46);
            xySecondCheckViewLy.setLayoutParams(layoutParams);
        }

        leftViewImg = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_left_secondcheck_img"));
        rightViewImg = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_right_secondcheck_img"));
        // The box starts at translationX 0, so only the arrow that slides it out is shown at
        // first.
        rightViewImg.setVisibility(View.GONE);
        // Swaps the arrows before animating so that the control shown next always reverses the
        // current position.
        leftViewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The width is read at click time because by then the box has been laid out.
                // Sliding by -(screenWidth - width) puts its right edge at the screen's left offset.
                // For example, 1080 - 918 gives -162.
                int width = xySecondCheckViewLy.getWidth();
                leftViewImg.setVisibility(View.GONE);
                rightViewImg.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(xySecondCheckViewLy, "translationX", 0, -(screenWidth - width)).setDuration(300);
                animator.start();
            }
        });

        rightViewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same offset formula as the left arrow, so the box returns exactly to 0
                // as long as its width has not changed in between.
                int width = xySecondCheckViewLy.getWidth();
                leftViewImg.setVisibility(View.VISIBLE);
                rightViewImg.setVisibility(View.GONE);
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(xySecondCheckViewLy, "translationX", -(screenWidth - width), 0).setDuration(300);
                animator.start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //二次验证页视图操做
        TextView phoneTitle = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_secondcheck_title"));
        // Copies whatever text the SDK placed in its security phone view into the custom title.
        phoneTitle.setText(getSecurityPhoneText().getText());
        TextView platformTitle = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_secondcheck_platform"));
        // Empty when the operator type is not 1, 2 or 3.
        platformTitle.setText(buildTitleStr());
        TextView agreementTx = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_secondcheck_user_agreement"));
        agreementTx.setText(buildSpanString());
        // Without LinkMovementMethod the ClickableSpans built below would not receive taps.
        agreementTx.setMovementMethod(LinkMovementMethod.getInstance());

        TextView otherLogin = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_secondcheck_otherlogin"));
        otherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK page is closed before the login chooser is opened, and both steps run on
                // the main thread.
                _65SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SecVerify.finishOAuthPage();
                        new LoginSelect(_65SDK.getInstance().getContext()).show();
                    }
                });
            }
        });

        final CheckBox agreeCheckbox = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_secondcheck_agreebtn"));
        CustomImageButton secondcheckLogin = contentView.findViewById(ResourceUtil.getId(mActivity, "xy_secondcheck_login"));
        secondcheckLogin.setClickListener(new CustomImageButton.CustomImageListener() {
            @Override
            public void onClick(View v) {
                // The custom checkbox is separate from the SDK's own. The SDK checkbox is set
                // first so the hidden login button is clicked with its agreement box checked;
                // otherwise a toast asks the user to read and agree to the privacy agreement.
                if (agreeCheckbox.isChecked()) {
                    cbAgreement.setChecked(true);
                    btnLogin.performClick();
                } else {
                    ToastUtil.showToast(mActivity, "请阅读并同意隐私协议");
                }
            }
        });
    }

    //构造带颜色且可点击的协议文本
    private SpannableString buildSpanString() {
        // With an unknown operator type this stays empty, so indexOf returns 0 and both operator
        // spans cover a zero-length range at the start.
        String operatorText = "";
        if (OperatorUtils.getCellularOperatorType() == 1) {
            operatorText = "《中国移动认证服务条款》";
            url = "https://wap.cmpassport.com/resources/html/contract.html";
        } else if (OperatorUtils.getCellularOperatorType() == 2) {
            operatorText = "《中国联通认证服务条款》";
            url = "https://ms.zzx9.cn/html/oauth/protocol2.html";
        } else if (OperatorUtils.getCellularOperatorType() == 3) {
            operatorText = "《中国电信认证服务条款》";
            url = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
        }

        final String agreementTx = "同意" + operatorText + "及《gamebox 隐私政策》和《自有隐私协议》并授权秒验获取本机号码登陆";
        final String cusPrivacy = "《gamebox 隐私政策》";
        final String ownCusPrivacy = "《自有隐私协议》";

        // One color is shared by all three links.
        int privacyColor = Color.parseColor("#fffdc461");

        SpannableString spanStr = new SpannableString(agreementTx);
        // Each searched substring occurs once in the fixed text, so indexOf finds the place to
        // mark.
        int operatorIndex = agreementTx.indexOf(operatorText);
        ForegroundColorSpan operatorColorSpan = new ForegroundColorSpan(privacyColor);
        spanStr.setSpan(operatorColorSpan, operatorIndex, operatorIndex + operatorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // updateDrawState is overridden without calling super, so the span neither underlines nor
        // applies the link color; the ForegroundColorSpan supplies the color.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Reads the field at tap time, so it uses the URL from the latest buildSpanString
                // call.
                gotoAgreementPage(url, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(clickableSpan, operatorIndex, operatorIndex + operatorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int cusprivacyIndex = agreementTx.indexOf(cusPrivacy);
        ForegroundColorSpan cusPrivacyColorSpan = new ForegroundColorSpan(privacyColor);
        spanStr.setSpan(cusPrivacyColorSpan, cusprivacyIndex, cusprivacyIndex + cusPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // This is the only link that passes a title, so only its intent carries the
                // "privacy" extra.
                gotoAgreementPage("https://sdk.example/storage/box/dist/#/PrivacyDetail", "gamebox 隐私协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(clickableSpan2, cusprivacyIndex, cusprivacyIndex + cusPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int ownCusPrivacyIndex = agreementTx.indexOf(ownCusPrivacy);
        ForegroundColorSpan ownCusPrivacyColorSpan = new ForegroundColorSpan(privacyColor);
        spanStr.setSpan(ownCusPrivacyColorSpan, ownCusPrivacyIndex, ownCusPrivacyIndex + ownCusPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // No title is passed, so the intent gets only the URL extra.
                gotoAgreementPage("https://www.mob.com", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(clickableSpan3, ownCusPrivacyIndex, ownCusPrivacyIndex + ownCusPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }

    /**
     * A null or empty URL only shows a toast; otherwise the SDK's AgreementPage is opened with the
     * URL and an optional title in the intent.
     */
    private void gotoAgreementPage(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(mActivity, "url 不能为空");
        } else {
            AgreementPage page = new AgreementPage();
            Intent intent = new Intent();
            intent.putExtra("extra_agreement_url", url);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("privacy", title);
            }
            page.show(mActivity, intent);
        }
    }

    /**
     * Uses the same type codes as buildSpanString and returns the operator caption, or an empty
     * string for any other type.
     */
    private String buildTitleStr() {
        String operatorText = "";
        if (OperatorUtils.getCellularOperatorType() == 1) {
            operatorText = "中国移动提供认证服务";
        } else if (OperatorUtils.getCellularOperatorType() == 2) {
            operatorText = "中国联通提供认证服务";
        } else if (OperatorUtils.getCellularOperatorType() == 3) {
            operatorText = "中国电信提供认证服务";
        }
        return operatorText;
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class; nothing created in init is released here.
        super.onDestroy();
    }
}
