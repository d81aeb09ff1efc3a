/*
 * Shows a payment page in a WebView and turns its outcome into a pay-result callback on _65SDK: 10
 * for success, 11 for failure, 33 for cancel. Results arrive three ways. A handler given to the
 * JSplugin bridge receives message 10000 with a result map. A syn-callback URL starts an
 * order-status query. A touch that reaches the activity closes it and reports failure or cancel if
 * no status was recorded. The static JSplugin.isHasPayStatus flag, reset in onCreate, stops the
 * touch path from adding a result after one was reported. shouldOverrideUrlLoading sends each
 * navigation to an external app, a load with an extra header, the WebView itself or the system
 * browser.
 */
package com.bradara.sdk.view.web;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvenor.sdk._65SDK;
import com.bradara.sdk.ConstantValue;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.JSplugin;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayUnionActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    /**
     * Payment page URL from the intent extra; its host also decides which links stay in the
     * WebView and where the order-status query is sent.
     */
    private String mPayUrlParams;
    public CircleWebView wv;
    private ProgressBar pb;
    private ImageView leftActivityImg;
    private ImageView rightActivityImg;
    private LinearLayout xyActivityLy;
    /**
     * Receives messages from the JS bridge; it is created only when a URL is present.
     */
    private Handler jsHandler;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "xy_pay_dialog"));
        mPayUrlParams = getIntent().getStringExtra(ConstantValue.PAYPARAMSURL);
        // Reset before loading so that a status left from an earlier payment cannot suppress the
        // failure or cancel report in onTouchEvent.
        JSplugin.isHasPayStatus = false; // 新的一次支付, 尚无支付结果

        wv = (CircleWebView) findViewById(ResourceUtil.getId(this, "xy_paydialog_webview"));
        pb = (ProgressBar) findViewById(ResourceUtil.getId(this, "xy_paydialog_pb"));

        // With no URL, the activity stays open showing only a toast and none of the views below
        // are set up; a later touch still closes it and reports failure or cancel.
        if (TextUtils.isEmpty(mPayUrlParams)) {
            ToastUtil.showToast(this, "支付链接为空");
        } else {
            jsHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Message 10000 must carry a Map<String, String> in msg.obj; any other
                        // object type throws ClassCastException at this cast.
                        case 10000:
                            /**
                             * 解析支付宝返回码，9000 为支付成功
                             */
                            @SuppressWarnings("unchecked")
                            Map<String, String> rawResult = (Map<String, String>) msg.obj;
                            AliPayResult payResult = new AliPayResult(rawResult);
                            // 为支付过程信息， 可以用来做debug
                            String result = payResult.getResult();
                            // 对于支付结果的文案描述
                            String memo = payResult.getMemo();
                            // 支付状态
                            String resultStatus = payResult.getResultStatus();
                            // Set before reporting so that a later touch-close does not send a
                            // second result.
                            JSplugin.isHasPayStatus = true;
                            // Only status "9000" counts as success; any other value, including
                            // null, reports code 11 and logs the details.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Log.e("PayUnionActivity", "success");
                                _65SDK.getInstance().onPayResult(10, "支付成功");
                            } else {
                                _65SDK.getInstance().onPayResult(11, "支付失败");
                                Log.e("PayUnionActivity", "status=" + resultStatus);
                                Log.e("PayUnionActivity", "result=" + result);
                                Log.e("PayUnionActivity", "memo=" + memo);
                                Log.e("PayUnionActivity", "payResult=" + payResult.toString());
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // When getOrientation() is false, the strip is 85% of screen width with a top margin
            // of 15% of screen height plus status bar (a width of 1080 gives 918). When it is
            // true, the width is 46% (1920 gives 883) and the margin from the layout is kept.
            int[] screenWidthHeight = Phoneuitl.getScreenWidthHeight(getWindow());
            int mHeight = screenWidthHeight[1] + Phoneuitl.getStatusBarHeight(this);
            final int mWidth = screenWidthHeight[0];
            xyActivityLy = (LinearLayout) findViewById(ResourceUtil.getId(this, "xy_activity_ly"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xyActivityLy.getLayoutParams();
            if (!GameSDK.getInstance().getOrientation()) {
                layoutParams.topMargin = (int) (mHeight * 0.15);
                layoutParams.width = (int) (mWidth * 0.85);
                xyActivityLy.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = (int) (mWidth * 0.46);
                xyActivityLy.setLayoutParams(layoutParams);
            }
            leftActivityImg = (ImageView) findViewById(ResourceUtil.getId(this, "xy_left_activity_img"));
            rightActivityImg = (ImageView) findViewById(ResourceUtil.getId(this, "xy_right_activity_img"));
            rightActivityImg.setVisibility(View.GONE);
            // Swaps the buttons and animates translationX from 0 to -(mWidth - width) over 300 ms,
            // e.g. 1080 and 918 give -162. The width is read at click time because it is known
            // only after layout.
            leftActivityImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int width = xyActivityLy.getWidth();
                    leftActivityImg.setVisibility(View.GONE);
                    rightActivityImg.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(xyActivityLy, "translationX",
                            0, -(mWidth - width)).setDuration(300);
                    animator.start();
                }
            });
            // Runs the left button's slide in reverse, back to translationX 0, and swaps the
            // buttons back.
            rightActivityImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int width = xyActivityLy.getWidth();
                    leftActivityImg.setVisibility(View.VISIBLE);
                    rightActivityImg.setVisibility(View.GONE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(xyActivityLy, "translationX",
                            -(mWidth - width), 0).setDuration(300);
                    animator.start();
                }
            });
            wv.setBackgroundColor(0x33292929);
            wv.loadUrl(mPayUrlParams);
            wv.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach the JSplugin bridge under the name WebViewJs, and the bridge is
            // given jsHandler for posting results back.
            wv.addJavascriptInterface(new JSplugin(this, jsHandler), "WebViewJs");
            wv.requestFocus();
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation returns true, so the WebView never loads a URL by itself;
                    // the branches are tried in order and the first match wins.
                    Log.e(TAG, "shouldOverrideUrlLoading" + url);
                    if (parseScheme(url)) {
                        try {
                            // 以下固定写法
                            if (url.startsWith("alipays://platformapi/startApp")
                                    || url.startsWith("alipays://platformapi/startapp")) {
                                // The URI is parsed as an intent, given the browsable category and
                                // cleared of any component so the system resolves the target; if
                                // nothing can start, the exception is caught and the page stays.
                                final Intent intent = Intent.parseUri(url,
                                        Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                startActivity(intent);
                            } else {
                                view.loadUrl(url);
                            }
                        } catch (Exception e) {
                            // 防止没有安装的情况
                            e.printStackTrace();
                        }
                    } else if (url.contains("weixin://wap/pay")) {
                        try {
                            URLDecoder.decode(url, "utf-8");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("https://pay.ipaynow.cn")
                            || url.contains("https://wx.tenpay.com")
                            || url.contains("http://pay.ipaynow.cn")
                            || url.contains("http://wx.tenpay.com")
                            ) {
                        try {
                            // These payment hosts load in the WebView with a Referer header set to
                            // the ipaynow origin; matching is by substring, so the host text can
                            // sit anywhere in the URL.
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", "https://pay.ipaynow.cn");
                            view.loadUrl(url, extraHeaders);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("syn-callback")) {
                        // This return URL ends the page flow: the order status is queried at
                        // /product/query on the payment URL's host, and the activity finishes
                        // without waiting for the reply.
                        Log.e(TAG, "callback");
                        Uri uri = Uri.parse(mPayUrlParams);
                        String query = uri.getHost();
                        query = "https://" + query + "/product/query";
                        Log.e(TAG, "host=" + query);
                        Log.e(TAG, "preOrderId=" + JSplugin.getPreOrderId());
                        HttpUtil.queryOrderStatus(PayUnionActivity.this, JSplugin.getPreOrderId(), query, new NetHttpUtil.DataCallback<JSONObject>() {
                            @Override
                            public void callbackSuccess(JSONObject response) {
                                String code = response.optString("code");
                                String msg = response.optString("msg");
                                // Success needs code "0" and data.pay_succeed "1"; code "0" with
                                // pay_succeed "0" reports failure, and a non-zero code reports
                                // failure without reading data.
                                if ("0".equals(code)) {
                                    JSONObject data = response.optJSONObject("data");
                                    String paySucceed = data.optString("pay_succeed");
                                    if ("1".equals(paySucceed)) {
                                        Log.e(TAG, "pay success=23");
                                        // Only the success branch records a status; the failure
                                        // branches leave the flag false.
                                        JSplugin.isHasPayStatus = true;
                                        _65SDK.getInstance().onPayResult(10, "支付成功");
                                    } else {
                                        Log.e(TAG, "pay failed=3");
                                        _65SDK.getInstance().onPayResult(11, "支付失败");
                                    }
                                } else {
                                    Log.e(TAG, "pay failed=1");
                                    _65SDK.getInstance().onPayResult(11, "支付失败");
                                }
                            }

                            @Override
                            public void callbackError(String error) {
                                Log.e(TAG, "pay failed=2");
                                _65SDK.getInstance().onPayResult(11, "支付失败");
                            }
                        });
                        // Once the activity is finishing, onTouchEvent returns early, so a touch
                        // cannot add a cancel on top of the query's result.
                        PayUnionActivity.this.finish();
                    } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mPayUrlParams).getHost())) {
                        view.loadUrl(url);
                    } else {
                        // 其他站点的页面交给浏览器打开，不在挂着 WebViewJs 的页面里加载
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        if (url.contains("other")) {
                            URLDecoder.decode(url, "utf-8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { // 证书错误时取消加载
                    // Cancelling stops the load on any certificate error instead of proceeding.
                    handler.cancel();
                }
            });
        }
    }

    /**
     * True when "alipay" appears anywhere in the URL, which also covers every URL containing
     * "alipays".
     */
    private boolean parseScheme(String url) {
        if (url.contains("alipay")
                || url.contains("alipays")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { // 1.没有完成支付的时候
        // Reached for touches that no view consumes; after the first touch starts finishing, later
        // events of the same gesture, e.g. ACTION_UP, pass through without another report.
        if (isFinishing()) { // 手势的后续事件: 已回调并关闭
            return super.onTouchEvent(event);
        }
        // Without a recorded status, channel "youxifan" reports failure (11) and any other channel
        // reports cancel (33); with a status recorded, the page just closes.
        if (!JSplugin.isIsHasPayStatus() && GameSDK.getInstance().getCtype().equals("youxifan")) {

            Log.e(TAG, "pay failed close");
            _65SDK.getInstance().onPayResult(11, "支付失败");
        } else if (!JSplugin.isIsHasPayStatus()) {
            Log.e(TAG, "pay cancel close");
            _65SDK.getInstance().onPayResult(33, "支付取消");
        }
        // Any touch that reaches here closes the page, even after a result has already been
        // reported.
        finish();
        Log.e("AccountCenterWeb", "onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("AccountCenterWeb", "dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's child views are removed and it is destroyed; a Throwable from destroy is
        // caught so teardown errors stay inside this method, and the field is cleared afterwards.
        if (wv != null) {
            wv.removeAllViews();
            try {
                wv.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            wv = null;
        }
    }
}
