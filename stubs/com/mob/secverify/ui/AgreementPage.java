// Stand-in for MobTech SecVerify's agreement page (com.mob.secverify.ui.AgreementPage): an Activity showing extra_agreement_url in a WebView.
package com.mob.secverify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgreementPage extends Activity {

    /** Starts this page with the intent's extras: "extra_agreement_url" and, optionally, the title "privacy". */
    public void show(Activity activity, Intent intent) {
        activity.startActivity(intent.setClass(activity, AgreementPage.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("privacy");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("extra_agreement_url"));
    }
}
