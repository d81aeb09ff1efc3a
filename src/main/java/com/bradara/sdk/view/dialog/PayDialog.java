/*
 * Hosts a payment web page in a dialog sized to the screen and anchored at the bottom. initSubView
 * first resizes the window, then init wires the close button, probes the URL in the background
 * with checkURL and loads either it or a bundled error page, and exposes a JavaScript bridge named
 * WebViewJs. Every navigation passes through shouldOverrideUrlLoading: Alipay app links and WeChat
 * pay links go to other apps through intents, pages on the starting host stay in the view, and
 * other hosts open outside it. onPageFinished stores an "other" query parameter in mOtherParams.
 */
package com.bradara.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.JSplugin;
import com.bradara.sdk.view.web.CircleWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class PayDialog extends BaseDialog {
    private final String TAG = this.getClass().getSimpleName();

    private Activity mContext;
    private String url;

    /**
     * Width, height and the pay flag go straight to the base dialog; touches outside are ignored
     * so a stray tap does not close the payment page.
     */
    public PayDialog(Activity context, String url, int width, int height, boolean isPayDialog) {
        super(context, width, height, isPayDialog);
        this.mContext = context;
        this.url = url;
        setCanceledOnTouchOutside(false);
    }

    public CircleWebView wv;
    private ProgressBar pb;
    private Handler jsHandler;
    private String mOtherParams;

    @Override
    protected void initSubView() {
        initScreenSize();
        init();
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_pay_dialog");
    }

    @SuppressLint("AddJavascriptInterface")
    private void init() {
        mXyLeftImage.setVisibility(View.GONE);
        mXyRightImage.setVisibility(View.GONE);

        wv = (CircleWebView) findViewById(ResourceUtil.getId(mContext, "xy_paydialog_webview"));
        pb = (ProgressBar) findViewById(ResourceUtil.getId(mContext, "xy_paydialog_pb"));
        findViewById(ResourceUtil.getId(mContext, "xy_paydialog_close_webview")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With an empty or null URL no web view setup happens and the dialog shows only its layout
        // and close button.
        if (!TextUtils.isEmpty(url)) {

            // checkURL only starts a background probe; its onPostExecute runs later on the main
            // thread, after init has finished, so the settings and client set below are in place
            // before any page loads.
            checkURL(wv, url);

            // 对于JS页面交互，必须开启JavaScriptEnable
            wv.getSettings().setJavaScriptEnabled(true);
            // Pages loaded in this view can call JSplugin under the name WebViewJs; it receives
            // this dialog and jsHandler.
            wv.addJavascriptInterface(new JSplugin(PayDialog.this, jsHandler), "WebViewJs");
            wv.requestFocus();

            wv.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e(TAG, "shouldOverrideUrlLoading" + url);

                    // parseScheme matches any URL containing "alipay", so ordinary pages on Alipay
                    // hosts also land here; only the platformapi startApp scheme becomes an
                    // intent, the rest load in place.
                    if (parseScheme(url)) {
                        try {
                            if (url.startsWith("alipays://platformapi/startApp")
                                    || url.startsWith("alipays://platformapi/startapp")) {
                                // Parsed as an intent URI; adding BROWSABLE and clearing the
                                // component limits it to what a browser link could start, not a
                                // component named inside the URL.
                                Intent intent = Intent.parseUri(url,
                                        Intent.URI_INTENT_SCHEME);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                mContext.startActivity(intent);
                            } else {
                                view.loadUrl(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("weixin://wap/pay")) {
                        try {
                            URLDecoder.decode(url, "utf-8");
                            // WeChat pay links are handed to the system as a plain ACTION_VIEW so
                            // an app registered for that scheme can take them.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(PayDialog.this.url).getHost())) {
                        view.loadUrl(url);
                    } else {
                        // 其他站点的页面交给浏览器打开，不在挂着 WebViewJs 的页面里加载
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Returning true for every URL means the web view never navigates by itself;
                    // each branch above decides what happens.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // Any URL containing the text "other" is decoded; getQueryParameter
                        // returns null when that parameter is absent, which then becomes the value
                        // of mOtherParams.
                        if (url.contains("other")) {
                            String result = URLDecoder.decode(url, "utf-8");
                            Uri parseUrl = Uri.parse(result);
                            mOtherParams = parseUrl.getQueryParameter("other");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书错误时不继续加载页面
                    handler.cancel();
                }
            });
        }

    }

    /*根据屏幕大小调整PayDialog大小*/
    private void initScreenSize() {
        Window window = PayDialog.this.getWindow();
        WindowManager wm;
        if (window != null) {
            wm = window.getWindowManager();
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
            window.setGravity(Gravity.BOTTOM);
            // A true orientation flag gives a narrow, tall window, otherwise a wide, short one; on
            // a display 2000 wide and 1000 high the first gives 1000 by 900, the second 1920 by
            // 600.
            if (GameSDK.getInstance().getOrientation()) {
                params.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
                params.width = (int) (d.getWidth() * 0.5); // 宽度设置为屏幕的0.5
            } else {
                params.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
                params.width = (int) (d.getWidth() * 0.96); // 宽度设置为屏幕的0.96
            }
            window.setAttributes(params);
        }
    }

    public boolean parseScheme(String url) {
        // True for any URL with "alipay" anywhere in it, which includes every "alipays" link.
        return url.contains("alipay") || url.contains("alipays");
    }

    @SuppressLint("StaticFieldLeak")
    private void checkURL(final WebView webView, final String url) {
        if (url != null && !url.equals("")) {
            // Probes the URL off the main thread, where network calls are not allowed;
            // onPostExecute then runs on the main thread, where the web view may be touched.
            new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... strings) {
                    // Stays -1 when the URL is malformed or the connection fails, which sends the
                    // view to the error page.
                    int responseCode = -1;
                    String urlStr = strings[0];
                    try {
                        URL u = new URL(urlStr);
                        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                        // Sets only the read timeout, to 8 seconds; the connect step keeps the
                        // connection's default.
                        connection.setReadTimeout(8000);
                        responseCode = connection.getResponseCode();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return responseCode;
                }

                @Override
                protected void onPostExecute(Integer responseCode) {
                    super.onPostExecute(responseCode);
                    // The progress bar is hidden whatever the outcome of the probe.
                    if (pb.getVisibility() == View.VISIBLE) {
                        pb.setVisibility(View.INVISIBLE);
                    }
                    // Only 200 and 302 count as reachable; a 301 redirect or a 404 loads the
                    // bundled error.html instead.
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        webView.loadUrl(url);
                    } else {
                        webView.loadUrl("file:///android_asset/error.html");
                    }

                }
            }.execute(url);
        }
    }
}
