package com.bradara.sdk.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 会员中心页面的 WebView，页面的 JavaScript 开着（WebViewJs 与 javascript: 调用要用）
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}
