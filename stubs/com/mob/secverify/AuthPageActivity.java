// Stand-in for MobTech SecVerify's one-click auth page: shows the SIM's masked number and hands its views to the adapter class.
package com.mob.secverify;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bradara.sdk.utils.OperatorUtils;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.ui.component.LoginAdapter;

import java.nio.charset.Charset;
import java.util.UUID;

public class AuthPageActivity extends Activity {

    private static final String[] OPERATORS = {"CMCC", "CUCC", "CTCC"};
    private static final String[] OPERATOR_NAMES = {"中国移动", "中国联通", "中国电信"};

    private LoginAdapter adapter;
    private String number;
    private int operatorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && SecVerify.landUiSettings != null && SecVerify.landUiSettings.isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getResources().getIdentifier("mob_auth_page", "layout", getPackageName()));
        SecVerify.authPage = this;
        number = line1Number();
        operatorType = OperatorUtils.getCellularOperatorType();
        boolean known = operatorType >= 1 && operatorType <= 3;
        ((TextView) view("mob_auth_phone")).setText(number != null && number.length() > 7
                ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        ((TextView) view("mob_auth_operator")).setText(known ? OPERATOR_NAMES[operatorType - 1] : "");
        // Own drawables, so an adapter that fades them changes no other view.
        view("mob_auth_body").setBackgroundColor(Color.WHITE);
        view("mob_auth_container").setBackgroundColor(Color.WHITE);
        view("mob_auth_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        if (SecVerify.adapterClass != null) {
            try {
                adapter = SecVerify.adapterClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            adapter.setActivity(this);
            adapter.onCreate();
        }
    }

    /** With the agreement ticked: completes the callback with a token made from the SIM's number. */
    private void login() {
        if (!((CheckBox) view("mob_auth_agreement")).isChecked()) {
            Toast.makeText(this, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }
        VerifyCallback callback = SecVerify.verifyCallback;
        SecVerify.verifyCallback = null;
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(number)) {
            callback.onFailure(new VerifyException(VerifyErr.C_NO_PHONE_NUMBER));
            return;
        }
        // In this stub the token is built on the device as Base64 of "mobtoken:" plus the SIM's
        // line-1 number; the real SecVerify obtains its token from the operator over the network.
        String token = Base64.encodeToString(("mobtoken:" + number).getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String operator = operatorType >= 1 && operatorType <= 3 ? OPERATORS[operatorType - 1] : "";
        callback.onComplete(new VerifyResult(UUID.randomUUID().toString().replace("-", ""), token, operator));
    }

    private String line1Number() {
        try {
            return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private View view(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        VerifyCallback callback = SecVerify.verifyCallback;
        SecVerify.verifyCallback = null;
        if (callback != null) {
            callback.onUserCanceled();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
        if (SecVerify.authPage == this) {
            SecVerify.authPage = null;
        }
        super.onDestroy();
    }
}
