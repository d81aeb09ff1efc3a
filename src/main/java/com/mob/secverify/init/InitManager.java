/*
 * Loads the per-carrier login configuration from the server and publishes it through SdkState and
 * the shared config reference. The asynchronous path runs on Executor2: it checks the network,
 * calls requestConfig, applies any result, then reports init once the CDN fetch completes.
 * requestConfig tries the appkey-based encrypted fetch first, falls back to the default request,
 * and sets initialized from whether either produced a map. initWithTimeout runs the same request
 * on its own thread and waits a bounded time. applyConfig turns the response map into a ConfigSet,
 * filling missing fields with defaults.
 */
package com.mob.secverify.init;

import android.util.Log;

import com.mob.MobSDK;
import com.mob.secverify.action.Action;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.SdkState;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.log.LogEntry;
import com.mob.secverify.log.Logger;
import com.mob.secverify.log.TrackerLog;
import com.mob.secverify.operator.config.ConfigSet;
import com.mob.secverify.util.DHelper;
import com.mob.secverify.util.Executor2;
import com.mob.secverify.util.Gzip;
import com.mob.secverify.util.Throwables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class InitManager {

    /**
     * Last applied ConfigSet; set by applyConfig and cleared by initWithTimeout when the request
     * yields nothing, held atomically because worker threads write it.
     */
    public static AtomicReference<ConfigSet> config = new AtomicReference<>();

    /**
     * Cleared at the start of every requestConfig and set true only once a response map was
     * obtained, so it reads false while a request is in flight.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        Executor2.executor.execute(new Executor2.SafeRunnable() {
            @Override
            public void safeRun() {
                // Without privacy consent, init stops before any network check, tracking or
                // request.
                if (MobSDK.isForb()) {
                    Log.e("[SecPure] ==>%s", "privacy is forb");
                    return;
                }
                DHelper.checkNetwork(new DHelper.OnResultListener() {
                    @Override
                    public void onResult(Object result, Throwable err) {
                        // The result is unboxed below, so this relies on a non-null Boolean
                        // whenever err is null.
                        onInitResult((Boolean) result, err);
                    }

                    public void onInitResult(Boolean result, Throwable err) {
                        final TrackerLog trackerLog = new TrackerLog(Action.INIT);
                        // A failing network check is tracked as a server error with the formatted
                        // cause as detail, and init stops there.
                        if (err != null) {
                            if (trackerLog != null) {
                                trackerLog.fail(new VerifyException(VerifyErr.C_INIT_SERVER_ERROR), new VerifyException(VerifyErr.C_INIT_SERVER_ERROR.getCode(), Throwables.format(err)));
                            }
                            return;
                        }
                        if (trackerLog != null) {
                            trackerLog.log(null, null, "start");
                        }
                        // No network: the no-net failure is tracked and both the config request
                        // and the init report are skipped.
                        if (!result) {
                            if (trackerLog != null) {
                                trackerLog.fail(new VerifyException(VerifyErr.C_INIT_NO_NET), new VerifyException(VerifyErr.C_INIT_NO_NET));
                            }
                            return;
                        }
                        Logger.log("cdn start");
                        HashMap<String, Object> config = requestConfig(trackerLog);
                        // A null config means both requests failed; the previous ConfigSet stays
                        // in place, yet the CDN fetch and report below still run.
                        if (config != null) {
                            Logger.log("init end");
                            applyConfig(config);
                        }
                        DHelper.fetchCdnResult(new DHelper.OnResultListener() {
                            @Override
                            public void onResult(Object result, Throwable err) {
                                onCdnResult((String) result, err);
                            }

                            public void onCdnResult(String s, Throwable throwable) {
                                // The CDN result and error are ignored; the callback only makes
                                // the init report happen after the fetch completes.
                                ServerApi.reportInit();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns the server config map or null; failures never propagate and are only recorded on
     * trackerLog, which may be null as in initWithTimeout.
     */
    public static HashMap<String, Object> requestConfig(TrackerLog trackerLog) {
        HashMap<String, Object> response = null;
        try {
            initialized.set(false);
            response = ServerApi.requestWithAppkey(SdkState.getAppkey());
            if (trackerLog != null) {
                LogEntry entry = trackerLog.newEntry("init");
                entry.setSuccess(true);
                entry.setResult("success");
                entry.setCode(200);
                trackerLog.record(entry);
                trackerLog.commit();
            }
        } catch (VerifyException ex1) {
            // Fall back to the default server request
            try {
                // Fallback path: on success the tracker entry is skipped instead of recorded as
                // success; if this also throws, ex2 is tracked as the cause and response stays
                // null.
                response = ServerApi.requestDefault();
                if (trackerLog != null) {
                    trackerLog.skip();
                }
            } catch (VerifyException ex2) {
                if (trackerLog != null) {
                    trackerLog.fail(new VerifyException(VerifyErr.C_INIT_UNEXPECTED_ERROR), ex2);
                }
            }
        }
        // Example: appkey fetch throws and the default request returns a map, so initialized
        // becomes true; both throw, so it stays false.
        initialized.set(response != null);
        return response;
    }

    /**
     * Blocks the caller for at most initTimeout seconds, e.g. 3 gives join(3000 ms); the worker
     * keeps running past the timeout and may still apply or clear config later, and 0 makes join
     * wait without limit.
     */
    public static void initWithTimeout(int initTimeout) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                HashMap<String, Object> response = requestConfig(null);
                if (response != null) {
                    applyConfig(response);
                } else {
                    config.set(null);
                }
            }
        };
        thread.start();
        try {
            thread.join(((long) initTimeout) * 1000);
        } catch (InterruptedException e) {
            // Ignore!
        }
    }

    /**
     * Reads the top-level fields, then the optional clientConfig, then builds one LoginConfig per
     * carrier block present, each sharing the same values; the casts assume the parser produced
     * Integer, Boolean, String, HashMap and ArrayList values.
     */
    public static void applyConfig(HashMap<String, Object> response) {
        Object cacheTypeValue = response.get("cacheType");
        // A missing cacheType becomes -1; missing cacheUrl and logUrl fall back to UrlKeys entries
        // 2 and 4.
        int cacheType = cacheTypeValue != null ? (Integer) cacheTypeValue : -1;
        Object cacheUrlValue = response.get("cacheUrl");
        String cacheUrl = cacheUrlValue != null ? (String) cacheUrlValue : UrlKeys.get(2);
        Object cdnKeyValue = response.get("cdnKey");
        String cdnKey = cdnKeyValue != null ? (String) cdnKeyValue : "";
        Object logUrlValue = response.get("logUrl");
        String logUrl = logUrlValue != null ? (String) logUrlValue : UrlKeys.get(4);
        Object useWocuccValue = response.get("useWocucc");
        boolean useWocucc = useWocuccValue != null ? (Boolean) useWocuccValue : false;
        HashMap<String, Object> clientConfig = (HashMap<String, Object>) response.get("clientConfig");
        int oppoNet = 0;
        boolean autoPre = false;
        ArrayList<String> notUpload = null;
        int openTimeOut = 0;
        int preTimeOut = 0;
        int verifyTimeOut = 0;
        // Without a non-empty clientConfig its values stay 0, false or null, not the 4000 ms
        // defaults used when clientConfig exists but lacks a timeout key.
        if (clientConfig != null && !clientConfig.isEmpty()) {
            Object oppoNetValue = clientConfig.get("oppoNet");
            oppoNet = oppoNetValue != null ? (Integer) oppoNetValue : 0;
            // Gzip is switched on only when clientConfig is present with oppoNet 0 or absent; an
            // empty or missing clientConfig leaves Gzip untouched.
            if (oppoNet == 0) {
                Gzip.enable();
            }
            Boolean b = (Boolean) clientConfig.get("autoPre");
            autoPre = b != null && b;
            notUpload = (ArrayList<String>) clientConfig.get("notUpload");
            Object openTimeOutValue = clientConfig.get("openTimeOut");
            openTimeOut = openTimeOutValue != null ? (Integer) openTimeOutValue : 4000;
            Object preTimeOutValue = clientConfig.get("preTimeOut");
            preTimeOut = preTimeOutValue != null ? (Integer) preTimeOutValue : 4000;
            Object verifyTimeOutValue = clientConfig.get("verifyTimeOut");
            verifyTimeOut = verifyTimeOutValue != null ? (Integer) verifyTimeOutValue : 4000;
        }

        ConfigSet.LoginConfig cmcc = null;
        final HashMap<String, Object> cmccLogin = (HashMap<String, Object>) response.get("cmccLogin");
        if (cmccLogin != null) {
            // String.valueOf turns a missing clientId or clientSecret into the text "null" rather
            // than a null reference.
            final String clientId = String.valueOf(cmccLogin.get("clientId"));
            final String clientSecret = String.valueOf(cmccLogin.get("clientSecret"));
            // The leading number tags the carrier block: 1 for cmccLogin, 2 for cuccLogin, 3 for
            // ctccLogin, 4 for woCuccLogin.
            cmcc = new ConfigSet.LoginConfig(1, clientId, clientSecret,
                    cacheType, cacheUrl, cdnKey, logUrl, oppoNet, autoPre, useWocucc, notUpload, preTimeOut, openTimeOut, verifyTimeOut);
        }
        ConfigSet.LoginConfig cucc = null;
        final HashMap<String, Object> cuccLogin = (HashMap<String, Object>) response.get("cuccLogin");
        if (cuccLogin != null) {
            final String clientId = String.valueOf(cuccLogin.get("clientId"));
            final String clientSecret = String.valueOf(cuccLogin.get("clientSecret"));
            cucc = new ConfigSet.LoginConfig(2, clientId, clientSecret,
                    cacheType, cacheUrl, cdnKey, logUrl, oppoNet, autoPre, useWocucc, notUpload, preTimeOut, openTimeOut, verifyTimeOut);
        }
        ConfigSet.LoginConfig telecom = null;
        final HashMap<String, Object> ctccLogin = (HashMap<String, Object>) response.get("ctccLogin");
        if (ctccLogin != null) {
            final String clientId = String.valueOf(ctccLogin.get("clientId"));
            final String clientSecret = String.valueOf(ctccLogin.get("clientSecret"));
            telecom = new ConfigSet.LoginConfig(3, clientId, clientSecret,
                    cacheType, cacheUrl, cdnKey, logUrl, oppoNet, autoPre, useWocucc, notUpload, preTimeOut, openTimeOut, verifyTimeOut);
        }
        ConfigSet.LoginConfig wocucc = null;
        final HashMap<String, Object> woCuccLogin = (HashMap<String, Object>) response.get("woCuccLogin");
        if (woCuccLogin != null) {
            final String clientId = String.valueOf(woCuccLogin.get("clientId"));
            final String clientSecret = String.valueOf(woCuccLogin.get("clientSecret"));
            wocucc = new ConfigSet.LoginConfig(4, clientId, clientSecret,
                    cacheType, cacheUrl, cdnKey, logUrl, oppoNet, autoPre, useWocucc, notUpload, preTimeOut, openTimeOut, verifyTimeOut);
        }
        // Absent carrier blocks are passed as null; the set reaches SdkState before the shared
        // reference is updated.
        ConfigSet configSet = new ConfigSet(cmcc, cucc, telecom, wocucc);
        SdkState.setConfig(configSet);
        config.set(configSet);
    }
}
