// Stand-in for MobTech SecVerify's facade (com.mob.secverify.SecVerify): one-click login with the SIM's number.
package com.mob.secverify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bradara.sdk.utils.OperatorUtils;
import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.init.InitManager;
import com.mob.secverify.operator.config.ConfigSet;
import com.mob.secverify.ui.component.LoginAdapter;

public class SecVerify {

    static volatile Class<? extends LoginAdapter> adapterClass;
    static volatile UiSettings uiSettings;
    static volatile LandUiSettings landUiSettings;
    static volatile VerifyCallback verifyCallback;
    static volatile Activity authPage;
    private static volatile int timeOut = 4000;

    public static void setAdapterClass(Class<? extends LoginAdapter> clazz) {
        adapterClass = clazz;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void setLandUiSettings(LandUiSettings settings) {
        landUiSettings = settings;
    }

    /** Milliseconds that preVerify may spend loading the configuration. */
    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    /**
     * Loads the configuration (at most the timeout, rounded up to whole seconds) on a worker thread; completes, on the
     * main thread, only when it loaded and holds a login configuration for the SIM's operator.
     */
    public static void preVerify(final PreVerifyCallback callback) {
        new Thread() {
            @Override
            public void run() {
                InitManager.initWithTimeout(Math.max(1, (timeOut + 999) / 1000));
                ConfigSet config = InitManager.config.get();
                final VerifyException err = config == null ? new VerifyException(VerifyErr.C_INIT_SERVER_ERROR)
                        : config.get(OperatorUtils.getCellularOperatorType()) == null
                        ? new VerifyException(VerifyErr.C_OPERATOR_NOT_SUPPORTED) : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            callback.onComplete(null);
                        } else {
                            callback.onFailure(err);
                        }
                    }
                });
            }
        }.start();
    }

    /** Opens the auth page (AuthPageActivity), which shows the adapter class's UI and reports to callback. */
    public static void verify(VerifyCallback callback) {
        verifyCallback = callback;
        Context context = MobSDK.getContext();
        Intent intent = new Intent(context, AuthPageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void finishOAuthPage() {
        verifyCallback = null;
        Activity page = authPage;
        if (page != null) {
            page.finish();
        }
    }
}
