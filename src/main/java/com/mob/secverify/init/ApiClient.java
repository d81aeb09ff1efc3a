/*
 * Wraps the two ways the init code reaches the server: a plain HTTP GET whose body is Base64 text
 * holding AES-encrypted JSON, and a parameter request sent through one shared MobCommunicator. A
 * lazily built singleton holds the JSON parser and the communicator, so every caller reuses the
 * same pair. Both calls turn any failure into a VerifyException, telling server-reported errors
 * apart from unexpected ones by their VerifyErr code.
 */
package com.mob.secverify.init;

import android.util.Base64;

import com.mob.MobCommunicator;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.util.Throwables;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiClient {

    private final Hashon hashon;
    private final MobCommunicator communicator;
    private static ApiClient instance;

    private ApiClient() {
        hashon = new Hashon();
        communicator = new MobCommunicator(1024, "d008219b14c84872559aaf9e69d1348175289c186912da64b2393bab376bb0d6b471220cb29cbc9875b148b593eb9d7c4c359549a1aff22f6de9d18d22f0b6cb", "1f228b2b8fbb7317674db20bab1d4b0f0ddb3e1f3a93177f1821c026ffd7c6b782be720a308ab69bf6c631c3c0c4d68bf9d92ddaaf712a032d591ba1c296df13332a23e37b281e5fd9b93ab016dd3efc5de45e264ed692ac63ac40013f507cd272b7aeeb85be9fe2f31f11b8c55d904b5331932c70c7cf3f2b05cb802f6b89a7");
    }

    /**
     * The lock is taken only while no instance exists yet, and the second null check inside it
     * stops two threads that both saw null from each building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches url with a 3 s connect and 5 s read timeout, Base64-decodes the body, AES-128
     * decodes it with key, and parses the text as a JSON envelope whose "res" field holds the
     * payload map.
     */
    public HashMap<String, Object> fetchEncrypted(String url, String key) throws VerifyException {
        Throwable err = null;
        try {
            NetworkHelper.NetworkTimeOut timeOut = new NetworkHelper.NetworkTimeOut();
            timeOut.connectionTimeout = 3000;
            timeOut.readTimout = 5000;
            NetworkHelper helper = new NetworkHelper();
            String response = helper.httpGet(url, null, null, timeOut);
            byte[] bytes = Base64.decode(response, Base64.DEFAULT);
            String json = Data.AES128Decode(key, bytes);
            JSONObject object = new JSONObject(json);
            String res = object.optString("res");
            boolean emptyRes = false;
            HashMap<String, Object> hashMap = null;
            // A "res" that the parser cannot turn into a map counts as empty instead of failing
            // the whole call here.
            try {
                hashMap = hashon.fromJson(res);
                emptyRes = false;
            } catch (Throwable err2) {
                emptyRes = true;
            }
            int httpStatus = object.optInt("status");
            String errorDesc = object.optString("error");
            // The envelope's own status must be 200; a missing status reads as 0 and is rejected,
            // with the envelope's error text as the message.
            if (httpStatus != 200 || emptyRes) {
                throw new VerifyException(VerifyErr.C_INIT_SERVER_ERROR.getCode(), errorDesc);
            }
            if (hashMap == null) {
                throw new VerifyException(VerifyErr.C_INIT_SERVER_ERROR.getCode(), errorDesc);
            }
            return hashMap;
        } catch (Throwable t) {
            err = t;
        }
        // VerifyExceptions thrown above pass through with their server-error code; anything else
        // (network, Base64, AES or JSON failure) is wrapped as an unexpected error carrying its
        // formatted trace.
        if (err instanceof VerifyException) {
            throw (VerifyException) err;
        } else {
            throw new VerifyException(VerifyErr.C_INIT_UNEXPECTED_ERROR.getCode(), Throwables.format(err));
        }
    }

    /**
     * Sends params synchronously and casts the reply to a map; a failed cast or any communicator
     * error becomes an unexpected-error VerifyException, while a null reply is returned as null.
     */
    public HashMap<String, Object> request(HashMap<String, Object> params, String url) throws VerifyException {
        try {
            return (HashMap<String, Object>) communicator.requestSynchronized(params, url, false);
        } catch (Throwable t) {
            throw new VerifyException(VerifyErr.C_INIT_UNEXPECTED_ERROR.getCode(), Throwables.format(t));
        }
    }
}
