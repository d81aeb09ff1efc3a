/*
 * Shows an account panel as a web page inside a sliding container and connects it to native
 * features. onCreate sizes the container for the orientation, sets up the WebView with a
 * JavaScript bridge named WebViewJs, and checks the start URL off the main thread before loading
 * it. The bridge and page callbacks post messages to reloadHandler, which hides the progress bar,
 * reloads lastUrl, or starts a small-account registration. shouldOverrideUrlLoading sends payment
 * and off-host links to other apps, and closes the activity on a "syn-callback" URL. File inputs
 * open a chooser whose result comes back through onActivityResult, and a "-1001" server code
 * triggers a token refresh whose callback stores the new tokens and then reloads or retries.
 */
package com.bradara.sdk.view.web;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bradara.sdk.ConstantValue;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.ImageFilePath;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.VerifyUtil;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.JSplugin;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountCenterWeb extends Activity implements View.OnClickListener{

    private Button btnTopLeft, btnTopRight;
    private RelativeLayout rlayoutNavigation;
    private String mWindowUrl;
    private RadioGroup rgtopMiddle;
    private RadioGroup ll_top_middle;
    private Button btn_nav_top_left;
    private Button btn_nav_top_right;
    private ViewGroup showView;
    /**
     * Message codes handled by reloadHandler. The two public ones are visible to other classes,
     * such as the JSplugin that is given the handler in onCreate.
     */
    private final int MSGWHAT_FINISH_PROGRESSBAR = 1001;
    public static final int MSGWHAT_RELOAD_WEB =1002;
    public static final int MSGWHAT_REGISTER_WEB=1003;
    private Handler reloadHandler;
    private MyWebView fy_toolbar_wb_refined;
    private ProgressBar fy_toolbar_pb_refined;
    /**
     * URL of the last finished page, or of the start URL once its check completes; reLoadWeb loads
     * this value again.
     */
    private String lastUrl;
    /**
     * Makes sure the initial orientation call is sent to the page only on the first finished load.
     */
    private boolean isFirstOpen = true;
    private final String TAG = this.getClass().getSimpleName();
    private boolean ifClearHistory = false;
    /**
     * Pending upload callbacks. onActivityResult answers mUploadMessage with one Uri for
     * FILECHOOSER_RESULTCODE and mFilePathCallback with an array for INPUT_FILE_REQUEST_CODE, then
     * clears it so each request gets at most one answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Where the camera writes its photo. When the camera returns RESULT_OK with no data Intent,
     * this value becomes the upload result.
     */
    private String mCameraPhotoPath;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the single-Uri
     * and Uri-array upload flows apart.
     */
    private final int INPUT_FILE_REQUEST_CODE = 1;
    private final int FILECHOOSER_RESULTCODE = 2;
    private final int TAKE_PHOTO_AND_UPLOAD_REQUEST = 3;
    private final int RECORD_VIDEO_AND_UPLOAD_REQUEST = 4;
    private LinearLayout xyActivityLy;
    private ImageView leftActivityImg;
    private ImageView rightActivityImg;
    /**
     * Display name from the last registration message, kept so the token-refresh callback can
     * retry the registration with the same name.
     */
    private String displayName;

    @SuppressLint({"HandlerLeak"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are resolved by name at runtime through ResourceUtil, so every lookup in
        // this class uses string names and not R constants.
        setContentView(ResourceUtil.getLayoutId(this,"xy_view_toolbar_refined"));
        mWindowUrl = getIntent().getStringExtra(ConstantValue.TOOLBARFLAG);
        // The URL from the intent goes through VerifyUtil.installUrl before use. The result is
        // both the address checked by checkTokenURL and the reference host for in-place navigation
        // in shouldOverrideUrlLoading.
        mWindowUrl = VerifyUtil.installUrl(this, mWindowUrl);
        if(mWindowUrl != null)
            Log.e("FloatBall=",mWindowUrl);
        // showView is a second, detached inflation of the layout. findTopBarViews takes it as a
        // parameter, but the views themselves come from the activity's content view.
        showView = (ViewGroup) View.inflate(this,ResourceUtil.getLayoutId(this,"xy_view_toolbar_refined"),null);

        // The handler is created on the main thread, so handleMessage runs there. View changes
        // that come from the bridge or from delayed callbacks go through these messages.
        this.reloadHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSGWHAT_FINISH_PROGRESSBAR:
                        fy_toolbar_pb_refined.setVisibility(View.GONE);
                        break;
                    case MSGWHAT_RELOAD_WEB:
                        reLoadWeb();
                        break;
                    // msg.obj carries the display name. It is also stored in the field so a retry
                    // after a token refresh can reuse it.
                    case MSGWHAT_REGISTER_WEB:
                        displayName= (String) msg.obj;
                        startSmallAccountRegister((String) msg.obj);
                        break;
                }
            }
        };

        // mHeight adds the status bar height to the reported screen height, and only the top
        // margin below uses it.
        int[] screenWidthHeight = Phoneuitl.getScreenWidthHeight(getWindow());
        int mHeight = screenWidthHeight[1] + Phoneuitl.getStatusBarHeight(this);
        int mWidth = screenWidthHeight[0];
        findTopBarViews(showView);
        fy_toolbar_wb_refined = (MyWebView) findViewById(ResourceUtil.getId(this,"xy_activity_webview"));
        xyActivityLy = (LinearLayout) findViewById(ResourceUtil.getId(this,"xy_activity_ly"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xyActivityLy.getLayoutParams();
        // Sizes the panel from the screen. Example: a 1080 width and a 1920 height plus a 60
        // status bar give mHeight 1980, so topMargin becomes 297 and width 918. In the other
        // branch, a 2340 width gives a panel 1076 wide and leaves the margin unchanged.
        if (!GameSDK.getInstance().getOrientation()){
            layoutParams.topMargin = (int) (mHeight * 0.15) ;
            layoutParams.width = (int) (mWidth * 0.85);
            xyActivityLy.setLayoutParams(layoutParams);
        }else{
            layoutParams.width = (int) (mWidth * 0.46);
            xyActivityLy.setLayoutParams(layoutParams);
        }
        leftActivityImg = (ImageView) findViewById(ResourceUtil.getId(this,"xy_left_activity_img"));
        rightActivityImg = (ImageView) findViewById(ResourceUtil.getId(this,"xy_right_activity_img"));
        // The panel starts with the left image showing and the right one hidden; onPageFinished
        // sends the matching orientation value '1' to the page.
        rightActivityImg.setVisibility(View.GONE);

        // Slides the panel left by the screen width minus the panel width, then swaps the arrow
        // images and tells the page '0'. Example: a 2340 screen and a 1076 panel give a
        // translation from 0 to -1264 over 300 ms.
        leftActivityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int width = xyActivityLy.getWidth();
                leftActivityImg.setVisibility(View.GONE);
                rightActivityImg.setVisibility(View.VISIBLE);
                fy_toolbar_wb_refined.loadUrl("javascript:postWebviewOritation('0')");
                ObjectAnimator animator = ObjectAnimator.ofFloat(xyActivityLy, "translationX", 0.0F, -(mWidth - width)).setDuration(300);
                animator.start();
            }
        });
        // Does the reverse of the left image: animates from the shifted position back to 0,
        // restores the left image and tells the page '1'.
        rightActivityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int width = xyActivityLy.getWidth();
                leftActivityImg.setVisibility(View.VISIBLE);
                rightActivityImg.setVisibility(View.GONE);
                fy_toolbar_wb_refined.loadUrl("javascript:postWebviewOritation('1')");
                ObjectAnimator animator = ObjectAnimator.ofFloat(xyActivityLy, "translationX", -(mWidth - width), 0.0F).setDuration(300);
                animator.start();
            }
        });
        fy_toolbar_wb_refined.setBackgroundColor(0x33292929);
        fy_toolbar_pb_refined = (ProgressBar)findViewById(ResourceUtil.getId(this,"xy_activity_progressbar"));
        // JSplugin gets reloadHandler so calls from page script can post the message codes above
        // and not touch views from the bridge thread.
        fy_toolbar_wb_refined.addJavascriptInterface(new JSplugin(this,reloadHandler), "WebViewJs");
        // Downloads are not saved in the app. After the user confirms in the dialog, the URL is
        // given to whatever activity handles ACTION_VIEW; the neutral button only closes the
        // dialog.
        fy_toolbar_wb_refined.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.e(TAG,"onDownloadStart");

                AlertDialog.Builder builder = new AlertDialog.Builder(AccountCenterWeb.this);
                builder.setTitle("下载提示");
                builder.setMessage("是否开启下载");
                builder.setCancelable(true);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        fy_toolbar_wb_refined.setLongClickable(true);
        fy_toolbar_wb_refined.setWebChromeClient(new WebChromeClient(){

            // JavaScript alert and confirm dialogs are only logged and then handled by the default
            // WebChromeClient behaviour.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e(TAG,"onJsAlert");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.e(TAG,"onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            // Answers any earlier pending callback with null before storing the new one, because
            // the WebView expects each file-chooser callback to be answered exactly once.
            // Returning true means this class must call it later, which onActivityResult does.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e(TAG,"onShowFileChooser");
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                final String[] acceptTypes = fileChooserParams.getAcceptTypes();
                for (String type : acceptTypes) {
                    Log.e(TAG, "acceptTypes=" + type);
                }

                // A camera option is offered only when an app can handle the capture intent and
                // the temporary file could be created. Otherwise intentArray stays empty and only
                // the content picker appears.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (Exception ex) {
                        Log.e("WebViewSetting", "Unable to create Image File", ex);
                    }

                    if (photoFile != null) {
                        // Overwrites the plain path that createImageFile stored with a "file:"
                        // form, so Uri.parse in onActivityResult gives a file Uri. The "PhotoPath"
                        // extra set above still holds the plain path.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                if (acceptTypes.length > 0) {
                    if (acceptTypes[0].contains("image")) {
                        contentSelectionIntent.setType("image/*");
                    } else if (acceptTypes[0].contains("video")) {
                        contentSelectionIntent.setType("video/*");
                    } else {
                        contentSelectionIntent.setType("*/*");
                    }
                }else {
                    contentSelectionIntent.setType("*/*");
                }
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                AccountCenterWeb.this.startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                return true;
            }
        });

        // Zoom is turned off so the panel keeps its fixed layout inside the sized container.
        fy_toolbar_wb_refined.getSettings().setSupportZoom(false);
        fy_toolbar_wb_refined.getSettings().setBuiltInZoomControls(false);
        // The start URL is checked asynchronously, so the actual load happens in onPostExecute on
        // the main thread, after the WebViewClient below has been set.
        checkTokenURL(fy_toolbar_wb_refined,mWindowUrl);
        fy_toolbar_wb_refined.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG,"shouldOverrideUrlLoading=" + url);
                if (parseScheme(url)) {
                    try {
                        if (url.startsWith("alipays://platformapi/startApp") || url.startsWith("alipays://platformapi/startapp")) {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            startActivity(intent);
                            // Shows the top navigation bar, so the back and recharge buttons
                            // become available after the external payment app is launched.
                            rlayoutNavigation.setVisibility(View.VISIBLE);
                        } else {
                            view.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("weixin://wap/pay")) {
                    try {
                        // The decoded string is discarded; the original URL is what gets launched.
                        URLDecoder.decode(url, "utf-8");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("https://pay.ipaynow.cn") || url.contains("https://wx.tenpay.com") ||
                        url.contains("http://pay.ipaynow.cn") || url.contains("http://wx.tenpay.com")) {
                    try {
                        // These payment pages are loaded with an explicit Referer header added to
                        // the request.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "https://pay.ipaynow.cn");
                        view.loadUrl(url, extraHeaders);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("syn-callback")) {
                    // Any URL containing "syn-callback" closes the activity without loading it.
                    finish();
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mWindowUrl).getHost())) {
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

            // The first finished page is told orientation '1' to match the initial arrow state.
            // The progress bar is hidden one second after every finished page, and reLoadWeb shows
            // it again.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(isFirstOpen){
                    Log.e("FYToolBarWebView","isFirstOpen");
                    fy_toolbar_wb_refined.loadUrl("javascript:postWebviewOritation('1')");
                    isFirstOpen=false;
                }
                Log.e("FYToolBarWebView",url);
                lastUrl = url;
                reloadHandler.sendEmptyMessageDelayed( MSGWHAT_FINISH_PROGRESSBAR,1000);
            }
        });
    }


    /**
     * Hit test in screen coordinates with inclusive edges, using measured sizes. Example: a view
     * at (100, 200) measuring 500×300 accepts x from 100 to 600 and y from 200 to 500.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        }
        return false;
    }

    @SuppressLint("SdCardPath")
    private File createImageFile() {
        File imageStorageDir = new File(
                Environment.getExternalStorageDirectory()+ "/",
                "tmp.png");
        mCameraPhotoPath = imageStorageDir.getAbsolutePath();
        if(!imageStorageDir.exists()){
            try {
                imageStorageDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageStorageDir;
    }

    /**
     * Plain substring test: true when the text appears anywhere in the URL, whether in the scheme,
     * host, path or query.
     */
    private boolean parseScheme(String url) {
        return url.contains("alipay")
                || url.contains("alipays");
    }

    /**
     * Looks up the bar views in the activity's content view; the showView parameter is not used.
     * The bar starts hidden and is shown only after an external payment app is launched.
     */
    private void findTopBarViews(ViewGroup showView) {

        rlayoutNavigation = (RelativeLayout)findViewById(ResourceUtil.getId(this,"xy_window_base_topBar"));
        rlayoutNavigation.setVisibility(View.GONE);
        btnTopLeft = (Button) findViewById(ResourceUtil.getId(this,"xy_window_topleftnav_btn"));
        btnTopRight = (Button) findViewById(ResourceUtil.getId(this,"xy_window_toprightnav_btn"));
        rgtopMiddle = (RadioGroup) findViewById(ResourceUtil.getId(this,"xy_window_topmiddle"));
        btnTopLeft.setOnClickListener(this);
        btnTopRight.setOnClickListener(this);
    }

    /**
     * View ids are compared with ids resolved by name at runtime, which is why this is an if chain
     * and not a switch on constants.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==ResourceUtil.getId(this,"xy_window_topleftnav_btn"))
            goBackOnePage();
        else if (id==ResourceUtil.getId(this,"xy_window_toprightnav_btn"))
            goBackToRecharge();

    }

    /**
     * Loads the second-to-last history entry as a new navigation and does not call goBack.
     * canGoBack means the current entry is not the first, so the list has at least two entries.
     * Example: history [A, B, C] gives index 1, so B is loaded.
     */
    private void goBackOnePage(){

        if (fy_toolbar_wb_refined != null && fy_toolbar_wb_refined.canGoBack()) {
            WebBackForwardList forwardList = fy_toolbar_wb_refined.copyBackForwardList();
            if (forwardList.getSize() > 0) {
                String upUrl = forwardList.getItemAtIndex(forwardList.getSize() - 2).getUrl();
                checkURL(fy_toolbar_wb_refined,upUrl);
                ifClearHistory = true;
            }
        } else {
            finish();
        }
    }

    /**
     * Walks the whole history and loads every entry whose URL contains "recharge.html", in order,
     * so the last match is the page that ends up shown. Example: [home, recharge.html, pay,
     * recharge.html?x] loads the two recharge entries in turn. If the WebView cannot go back, the
     * activity finishes.
     */
    private void goBackToRecharge(){

        if (fy_toolbar_wb_refined != null && fy_toolbar_wb_refined.canGoBack()) {

            WebBackForwardList forwardList = fy_toolbar_wb_refined.copyBackForwardList();
            if (forwardList.getSize() > 1) {

                int size = forwardList.getSize();
                for(int i = 0; i<size; i++){
                    String upUrl = forwardList.getItemAtIndex(i).getUrl();
                    if(upUrl.contains("recharge.html")){
                        rlayoutNavigation.setVisibility(View.GONE);
                        checkURL(fy_toolbar_wb_refined,upUrl);
                        ifClearHistory = true;
                    }
                }
            }
        } else {
            finish();
        }
    }
    @SuppressLint("StaticFieldLeak")
    private void checkURL(WebView webView,String url){
        if(url!=null&&!url.equals("")){
            Log.e("FYToolBarWebView",url);
            webView.loadUrl(url);
        }else{
            webView.loadUrl("file:///android_asset/error.html");
        }
    }
    @SuppressLint("StaticFieldLeak")
    private void checkTokenURL(final WebView webView, final String url){
        if(url!=null&&!url.equals("")){
            new AsyncTask<String,Void,Integer>(){
                @Override
                protected Integer doInBackground(String... strings) {
                    String s = strings[0];
                    int responseCode=-1;
                    try {
                        URL u = new URL(s);
                        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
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
                    // lastUrl is set before the status check, so reLoadWeb retries the checked URL
                    // even when the error page was shown.
                    lastUrl = url;
                    if(responseCode==200||responseCode==302){
                        webView.loadUrl(VerifyUtil.installUrl(AccountCenterWeb.this,url));
                    }else {
                        if ("-1001".equals(responseCode)) {
                            HttpUtil.userRefreshToken(AccountCenterWeb.this, SharedPreferencesHelper.getInstance().getAccountRefreshToken(AccountCenterWeb.this), SharedPreferencesHelper.getInstance().getAccountUid(AccountCenterWeb.this), SharedPreferencesHelper.getInstance().getAccountSubUid(AccountCenterWeb.this), onRefreshTokenCallBack);
                        } else {
                            webView.loadUrl("file:///android_asset/error.html");
                        }
                    }
                }
            }.execute(url);
        }else {
            // A null or empty start URL skips the network check and shows the error page at once.
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Reloads lastUrl through checkURL, which shows the error page if nothing has loaded yet, and
     * shows the progress bar again until the next onPageFinished hides it.
     */
    public void reLoadWeb(){
        checkURL(fy_toolbar_wb_refined,lastUrl);
        if(fy_toolbar_pb_refined.getVisibility() == View.GONE){
            fy_toolbar_pb_refined.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The back key is consumed and does nothing. The screen closes only through the top-left
     * button, a tap outside the WebView, or a "syn-callback" URL.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In the array flow, RESULT_OK with no data Intent is the camera case, because the photo went
     * to EXTRA_OUTPUT; otherwise the picked content Uri is used. A cancelled result sends null,
     * which tells the WebView the chooser was dismissed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            // In the single-Uri flow, a content Uri is turned into a filesystem path when
            // ImageFilePath can resolve one; otherwise the original Uri is passed on.
            if (result != null) {
                String path = ImageFilePath.getPath(AccountCenterWeb.this,
                        result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    if (mCameraPhotoPath != null) {
                        Log.e(TAG,mCameraPhotoPath);
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    Log.e(TAG,String.valueOf(dataString));
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request code 1 is the call-permission request. When it is granted, the number stored in
     * JSplugin.mPhoneNumber is dialled; when it is denied, a toast asks the user to allow dialling
     * and try again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(JSplugin.mPhoneNumber);
                }else {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_CALL places the call directly without a dialer step, so the CALL_PHONE permission
     * handled above must already be granted.
     */
    private void callPhone(String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * The activity only receives touches that no view consumed. On ACTION_UP, a raw position
     * outside the WebView's screen bounds closes the activity, which gives tap-outside-to-close
     * behaviour.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                boolean fyTouchPointInView = isTouchPointInView(fy_toolbar_wb_refined, Math.round(event.getRawX()), Math.round(event.getRawY()));
                if (fyTouchPointInView) {
                    Log.e("AccountCenterWeb","onTouchEvent");

                }else {
                    Log.e("AccountCenterWeb","onTouchEvent11");
                    finish();
                }
                break;
            default:
                break;
        }
        Log.e("AccountCenterWeb","onTouchEvent");
        return super.onTouchEvent(event);
    }

    /**
     * Only logs each dispatched event and then passes it on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("AccountCenterWeb","dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tells the page the outcome through postSmallAccountResigterStastus: '0' for server code "0",
     * '1' for other codes and for network errors, with a toast only for the server message. On
     * "-1001" the token is refreshed and onRefreshTokenRegisterCallBack retries with the
     * displayName field.
     */
    private void startSmallAccountRegister(final String displayName){
        HttpUtil.smallAccountRegister(this,displayName, new NetHttpUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                String code = response.optString("code");
                String msg=response.optString("msg");
                if("0".equals(code)){
                    fy_toolbar_wb_refined.loadUrl("javascript:postSmallAccountResigterStastus('0')");
                }else if ("-1001".equals(code)){
                    HttpUtil.userRefreshToken(AccountCenterWeb.this,SharedPreferencesHelper.getInstance().getAccountRefreshToken(AccountCenterWeb.this),SharedPreferencesHelper.getInstance().getAccountUid(AccountCenterWeb.this),SharedPreferencesHelper.getInstance().getAccountSubUid(AccountCenterWeb.this),onRefreshTokenRegisterCallBack);
                }else {
                    fy_toolbar_wb_refined.loadUrl("javascript:postSmallAccountResigterStastus('1')");
                    ToastUtil.showToast(AccountCenterWeb.this,msg);
                }
            }

            @Override
            public void callbackError(String error) {
                fy_toolbar_wb_refined.loadUrl("javascript:postSmallAccountResigterStastus('1')");
            }
        });
    }

    /**
     * After a successful refresh, stores the new access and refresh tokens, then loads the
     * member-center page through installUrl. A failed refresh only shows the server message or the
     * error text.
     */
    private NetHttpUtil.DataCallback<JSONObject> onRefreshTokenCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject response) {
            String code = response.optString("code");
            String msg=response.optString("msg");

            if("0".equals(code)){
                JSONObject jsonData = response.optJSONObject("data");
                String accessToken = jsonData.optString("access_token");
                String refreshToken = jsonData.optString("refresh_token");

                SharedPreferencesHelper.getInstance().setAccountToken(AccountCenterWeb.this,accessToken);
                SharedPreferencesHelper.getInstance().setAccountRefreshToken(AccountCenterWeb.this,refreshToken);
                fy_toolbar_wb_refined.loadUrl(VerifyUtil.installUrl(AccountCenterWeb.this,"http://member.example/storage/member-center/v1/member_center.html"));
            }else {
                ToastUtil.showToast(AccountCenterWeb.this,msg);
            }
        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(AccountCenterWeb.this,error);
        }
    };

    /**
     * Same token handling as onRefreshTokenCallBack, but on success it calls
     * startSmallAccountRegister again with the stored displayName instead of loading a page.
     */
    private NetHttpUtil.DataCallback<JSONObject> onRefreshTokenRegisterCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject response) {
            String code = response.optString("code");
            String msg=response.optString("msg");

            if("0".equals(code)){
                JSONObject jsonData = response.optJSONObject("data");
                String accessToken = jsonData.optString("access_token");
                String refreshToken = jsonData.optString("refresh_token");

                SharedPreferencesHelper.getInstance().setAccountToken(AccountCenterWeb.this,accessToken);
                SharedPreferencesHelper.getInstance().setAccountRefreshToken(AccountCenterWeb.this,refreshToken);
                startSmallAccountRegister(displayName);
            }else {
                ToastUtil.showToast(AccountCenterWeb.this,msg);
            }
        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(AccountCenterWeb.this,error);
        }
    };
    /**
     * These lifecycle overrides only call super; no WebView or handler cleanup happens here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
