/*
 * Builds and sends the SDK's account, role, payment-status and logging requests to the server,
 * each as a POST through NetHttpUtil with a JsonParser and the caller's callback. Most methods
 * start from getRequestStrHashMap, add their own fields, then pass the map through initMap, which
 * appends the device-info field "rest" and an MD5 "sign" computed by encryption. Account fields
 * such as uid, access_token and sub_uid are read from SharedPreferencesHelper, so they reflect
 * whatever session was saved there before the call. A few requests skip the common fields or the
 * signing step; their comments say which.
 */
package com.bradara.sdk.utils.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.belvenor.sdk.utils.OtherUtil;
import com.bradara.sdk.ConstantValue;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.parser.JsonParser;
import com.bradara.sdk.utils.MD5Util;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.VerifyUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * <p>
 * 接口请求及返回信息
 */
public class HttpUtil {
    /**
     * Token and op_token are URL-encoded as UTF-8 before signing, so the signature covers the
     * encoded text. If encoding throws, for example on a null argument, the exception is printed
     * and no request is sent, so the callback is never invoked.
     */
    public static void secondVerification(Context context, String token, String op_token, String operator, NetHttpUtil.DataCallback<JSONObject> callBack) {
        try {
            HashMap<String, Object> hashMap = getRequestStrHashMap(context);
            hashMap.put("token", URLEncoder.encode(token, "utf-8"));
            hashMap.put("op_token", URLEncoder.encode(op_token, "utf-8"));
            hashMap.put("operator", operator);
            NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.SECONDVERIFICATION, initMap(hashMap, context), new JsonParser()), callBack);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * The new sub-account name is URL-encoded, while uid and access_token come from the stored
     * session. An exception anywhere in building the request is caught and printed, and the
     * callback then never fires.
     */
    public static void smallAccountRegister(Context context, String name, NetHttpUtil.DataCallback<JSONObject> callBack) {
        try {
            HashMap<String, Object> hashMap = getRequestStrHashMap(context);
            hashMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            hashMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            hashMap.put("sub_username", URLEncoder.encode(name, "utf-8"));
            NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.CREATESUBACCOUNT, initMap(hashMap, context), new JsonParser()), callBack);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Unlike most requests here, this map never goes through initMap, so it carries neither "rest"
     * nor "sign". The target URL is supplied by the caller rather than taken from ConstantValue.
     */
    public static void queryOrderStatus(Context context, String id, String url, NetHttpUtil.DataCallback<JSONObject> callBack) {
        try {
            HashMap<String, Object> hashMap = getRequestStrHashMap(context);
            hashMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            hashMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            hashMap.put("no", id);
            NetHttpUtil.getDataFromServerPOST(context, new RequestModel(url, hashMap, new JsonParser()), callBack);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Uses the overload that takes lid from the aid argument, which leaves out source_type.
     */
    public static void active(Context context, String aid, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = getRequestStrHashMap(context, aid);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.SDKACTIVE, initMap(hashMap, context), new JsonParser()), callBack);
    }

    /**
     * Starts from an empty map, so apart from the phone number and fixed captcha length, only
     * "rest" and "sign" are sent and none of the common game or device fields are.
     */
    public static void getVerifyCode(Context context, String phoneNumber, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("captcha_length", "4");
        hashMap.put("phone", phoneNumber);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.SDKGETPHONECODE, initMap(hashMap, context), new JsonParser()), callBack);
    }

    /**
     * Sends the phone number together with the SMS captcha the user received after getVerifyCode.
     */
    public static void registerFromTokenAndUid(Context context, String phoneNum, String smsCode, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = getRequestStrHashMap(context);
        hashMap.put("phone", phoneNum);
        hashMap.put("captcha", smsCode);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.SDKGETTOKENFROMPHONECODE, initMap(hashMap, context), new JsonParser()), callBack);
    }

    public static void PhoneRegisterAndLogin(Context context, String token, String uid, String suid, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = getRequestStrHashMap(context);
        hashMap.put("access_token", token);
        hashMap.put("uid", uid);
        hashMap.put("sub_uid", suid);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.PHONEREGISTERANDLOGIN, initMap(hashMap, context), new JsonParser()), callBack);
    }

    /**
     * Role and server names are URL-encoded only when OtherUtil.isChinese returns true for them,
     * while server_id and role_id are always encoded. A null id makes the encoding throw, the
     * catch prints it, and nothing is sent.
     */
    public static void submitServerData(Context context, GameData gameData, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = getRequestStrHashMap(context);
        try {
            String roleName = gameData.getRoleName();
            String serName = gameData.getServerName();
            if (OtherUtil.isChinese(roleName)) {
                hashMap.put("role_name", URLEncoder.encode(roleName, "utf-8"));
            } else {
                hashMap.put("role_name", roleName);
            }
            if (OtherUtil.isChinese(serName)) {
                hashMap.put("server_name", URLEncoder.encode(serName, "utf-8"));
            } else {
                hashMap.put("server_name", serName);
            }
            hashMap.put("server_id", URLEncoder.encode(gameData.getServerId(), "utf-8"));
            hashMap.put("role_id", URLEncoder.encode(gameData.getRoleId(), "utf-8"));
            hashMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            hashMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            hashMap.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
            // The data type picks the endpoint: 2 goes to CREATEROLE, 3 to SELECTSERVERORGOTOGAME,
            // and 4 to ROLELEVELUP with role_level added. Any other value, for example 1 or 5,
            // also goes to SELECTSERVERORGOTOGAME.
            if (gameData.getDataType() == 2) {
                NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.CREATEROLE, initMap(hashMap, context), new JsonParser()), callBack);
            } else if (gameData.getDataType() == 3) {
                NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.SELECTSERVERORGOTOGAME, initMap(hashMap, context), new JsonParser()), callBack);

            } else if (gameData.getDataType() == 4) {
                hashMap.put("role_level", gameData.getRoleLevel());
                NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.ROLELEVELUP, initMap(hashMap, context), new JsonParser()), callBack);
            } else {
                NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.SELECTSERVERORGOTOGAME, initMap(hashMap, context), new JsonParser()), callBack);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Uid and sub_uid come from the caller here, not from SharedPreferencesHelper, so a token can
     * be refreshed for a session that has not yet been stored.
     */
    public static void userRefreshToken(Context context, String refreshToken, String uid, String subUid, NetHttpUtil.DataCallback<JSONObject> cb) {
        HashMap<String, Object> hashMap = getRequestStrHashMap(context);
        hashMap.put("refresh_token", refreshToken);
        hashMap.put("uid", uid);
        hashMap.put("sub_uid", subUid);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.REFRESHTOKEN, initMap(hashMap, context), new JsonParser()), cb);
    }

    public static void UserNameAndPasswdRegist(Context context, String userName, String passWord, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = getRequestStrHashMap(context);
        hashMap.put("name", userName);
        hashMap.put("password", passWord);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.USERNAMEPASSWDREGISTER, initMap(hashMap, context), new JsonParser()), callBack);
    }

    public static void UserNameAndPasswdLogin(Context context, String userName, String passWord, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = getRequestStrHashMap(context);
        hashMap.put("name", userName);
        hashMap.put("password", passWord);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.USERNAMEPASSWDLOGIN, initMap(hashMap, context), new JsonParser()), callBack);
    }

    /**
     * Built from an empty map, so it carries only the name plus "rest" and "sign".
     */
    public static void checkIfAccount(Context context, String userName, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", userName);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.CHECKACCOUNT, initMap(hashMap, context), new JsonParser()), callBack);
    }

    /**
     * Requests a 4-digit code addressed by uid rather than phone number; it is meant to be
     * followed by findPassword with that code.
     */
    public static void getVerifyCodeFromUid(Context context, String uid, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("captcha_length", "4");
        hashMap.put("uid", uid);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.GETPHONECODEFROMUID, initMap(hashMap, context), new JsonParser()), callBack);
    }

    /**
     * Only uid, captcha and the new password are sent, and no common game or device fields are
     * added before signing.
     */
    public static void findPassword(Context context, String userName, String uid, String password, String verifyCode, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        hashMap.put("captcha", verifyCode);
        hashMap.put("password", password);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.REFINDPASSWORD, initMap(hashMap, context), new JsonParser()), callBack);
    }

    /**
     * The real name is URL-encoded while the ID number is sent as given. identity_card_type is
     * fixed at "0".
     */
    public static void certification(Context context, String rName, String idCard, NetHttpUtil.DataCallback<JSONObject> callBack) {
        try {
            HashMap<String, Object> hashMap = getRequestStrHashMap(context);
            hashMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            hashMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            hashMap.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
            hashMap.put("identity_card_no", idCard);
            hashMap.put("identity_card_type", "0");
            hashMap.put("true_name", URLEncoder.encode(rName, "utf-8"));
            NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.REPORTREALNAMECARD, initMap(hashMap, context), new JsonParser()), callBack);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Sends the stored session triple to the SOCKETCONNECTION endpoint. A failure while building
     * the request is printed and swallowed.
     */
    public static void socketConnectLogout(Context context, NetHttpUtil.DataCallback<JSONObject> callBack) {
        try {
            HashMap<String, Object> hashMap = getRequestStrHashMap(context);
            hashMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            hashMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            hashMap.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
            NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.SOCKETCONNECTION, initMap(hashMap, context), new JsonParser()), callBack);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * A LinkedHashMap keeps the insertion order, so fields added later by callers and by initMap
     * follow these common fields. lid is read from the SDK params key "aid", and source_type is
     * included only in this overload.
     */
    @NonNull
    public static HashMap<String, Object> getRequestStrHashMap(Context context) {
        HashMap<String, Object> hashMap = new LinkedHashMap<>();

        hashMap.put("gid", GameSDK.getInstance().getGameID());
        hashMap.put("lid", GameSDK.getInstance().getSDKParams().getString("aid"));
        hashMap.put("platform", "0");
        hashMap.put("equipment_id", com.belvenor.sdk.utils.SharedPreferencesHelper.getInstance().getEquipmentIdfaOrImei(context));
        hashMap.put("equipment_idfv", SharedPreferencesHelper.getInstance().getIdfv(context));
        hashMap.put("SdkVersion", GameSDK.getInstance().getSDKParams().getString("SdkVersion"));
        hashMap.put("source_type", SharedPreferencesHelper.getInstance().getSourceType(context));
        return hashMap;
    }

    /**
     * Same fields as the overload above except that lid is taken from the argument and source_type
     * is left out.
     */
    @NonNull
    public static HashMap<String, Object> getRequestStrHashMap(Context context, String aid) {
        HashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("gid", GameSDK.getInstance().getGameID());
        hashMap.put("lid", aid);
        hashMap.put("platform", "0");
        hashMap.put("equipment_id", com.belvenor.sdk.utils.SharedPreferencesHelper.getInstance().getEquipmentIdfaOrImei(context));
        hashMap.put("equipment_idfv", SharedPreferencesHelper.getInstance().getIdfv(context));
        hashMap.put("SdkVersion", GameSDK.getInstance().getSDKParams().getString("SdkVersion"));
        return hashMap;
    }

    /**
     * Mutates and returns the same map it was given, so callers may use either reference. The
     * signature depends on every value already in the map, so all request fields must be added
     * before this call.
     */
    @SuppressLint("NewApi")
    private static HashMap initMap(HashMap<String, Object> hashMap, Context context) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        String sortStr = null;
        // Copying into a TreeMap orders keys by String natural order, where uppercase sorts first,
        // so "SdkVersion" comes before "access_token" and "gid".
        for (String key : hashMap.keySet())
            treeMap.put(key, hashMap.get(key));
        // If collecting device info throws, rest stays the empty string, and the request is still
        // signed and sent with "rest" empty.
        String rest = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", Phoneuitl.getLocalMacAddress(context));
            jsonObject.put("phone_ip", Phoneuitl.getIpAddress(context));
            jsonObject.put("phone_model", Phoneuitl.getPhoneModel());
            jsonObject.put("phone_manufacturer", Phoneuitl.getPhoneManufacturer());
            jsonObject.put("phone_version", Phoneuitl.getSystemVersion());
            jsonObject.put("phone_resolution", Phoneuitl.getDisplayScreenResolution(context));
            jsonObject.put("versionName", VerifyUtil.getVersionName(context));
            jsonObject.put("versionCode", VerifyUtil.getVersionCode(context));

            rest = jsonObject.toString();
        } catch (Exception E) {
            E.printStackTrace();
        }
        treeMap.put("rest", rest);

        // The argument list is evaluated before put runs, so "sign" is not yet in the TreeMap and
        // is never part of its own hash.
        treeMap.put("sign", encryption(sortStr, treeMap, context));

        // Copies the sorted entries back into the caller's map. Existing keys keep their position
        // and only "rest" and "sign" are appended at the end.
        for (String key : treeMap.keySet())
            hashMap.put(key, treeMap.get(key));

        return hashMap;
    }

    /**
     * Built without common fields and without initMap, so it is sent unsigned with a fixed ctype
     * of "xyoffical".
     */
    public static void getGameLimitTime(Context context, String appId, String c_uid, String age, String pollingInterval, NetHttpUtil.DataCallback<JSONObject> callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ctype", "xyoffical");
        hashMap.put("c_uid", c_uid);
        hashMap.put("polling_interval", pollingInterval);
        hashMap.put("age_level", age);
        hashMap.put("aid", appId);
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.getPlayTimeLimit, hashMap, new JsonParser()), callBack);
    }

    public static void exitAccount(Context context, String token) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", "logout");
        hashMap.put("token", token);
    }

    /**
     * Only the values are hashed, joined by "&" in key order, with the private key appended; the
     * keys themselves are not part of the input. With s "x", map {a=1, b=2} and key K, the input
     * is "x&1&2K". initMap passes a null s, which Java concatenation renders as "null", giving
     * "null&1&2K". The result is MD5Util's lowercase MD5 of that string.
     */
    public static String encryption(String s, TreeMap<String, Object> map, Context context) {
        String sortStr = s;
        String key = GameSDK.getInstance().getPrivateKey();

        for (String key2 : map.keySet()) {
            sortStr += "&" + map.get(key2);
        }

        sortStr += key;
        return MD5Util.getMd5toLowerCase(sortStr);
    }

    /**
     * The caller's params map is modified in place: "action" is added and then "rest" and "sign"
     * are appended by initMap before the request is sent.
     */
    public static void uploadErrorLog(Context context, NetHttpUtil.DataCallback<JSONObject> dataCallback, HashMap<String, Object> params) {
        params.put("action", "null");
        NetHttpUtil.getDataFromServerPOST(context, new RequestModel(ConstantValue.ERROR_LOG_URL, initMap(params, context), new JsonParser()), dataCallback);
    }
}
