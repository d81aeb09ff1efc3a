/*
 * Holds the SDK's endpoint URLs, request field names, plugin type codes and preference keys as
 * static fields. The endpoint fields are computed once, when the class is first initialized. Each
 * one reads the URL params that PluginFactory returns for GameSDK's context at that moment, so
 * that context must be available before any field here is first touched. The path fields join onto
 * URLHOST. Because static fields initialize in textual order, URLHOST must stay declared above
 * every field that uses it.
 */
package com.bradara.sdk;

import com.bradara.sdk.bean.SDKParams;

/**
 * 
 * 类描述：区域常量
 */
public class ConstantValue {

	private static final String hostUrl = "";       //base 的 URL 地址
	/**
	 * Uses the "xyloginurl" param when the params contain it, otherwise the fixed fallback host.
	 * Every lookup calls getUrlParams twice, once for contains and once for getString.
	 */
	public static String URL = getUrlParams().contains("xyloginurl")?getUrlParams().getString("xyloginurl"):"www.baidu.com";

//	接口域名
	public static String URLHOST = getUrlParams().contains("urlhost")?getUrlParams().getString("urlhost"):"www.baidu.com";

	/**
	 * The value is fixed at class initialization, so assigning URLHOST later does not change this
	 * or any other joined path.
	 */
	public static String SDKACTIVE = URLHOST + "/report/active";   //激活
	public static String SDKGETTOKENFROMPHONECODE = URLHOST + "/user/get-token-by-phone";   //手机号+验证码获取Token
	public static String SDKGETPHONECODE = URLHOST + "/user/get-token-by-phone/send-captcha";   //获取手机验证码
	public static String PHONEREGISTERANDLOGIN = URLHOST + "/user/login";

	public static String CREATEROLE = URLHOST + "/report/create-role";   //创角
	public static String SELECTSERVERORGOTOGAME = URLHOST + "/report/select-server";   //选服/进入游戏
	public static String ROLELEVELUP = URLHOST + "/report/level-up";

	public static String REFRESHTOKEN = URLHOST + "/user/refresh-token";  //刷新Token

	public static String USERNAMEPASSWDREGISTER = URLHOST + "/user/register-by-name";

	public static String USERNAMEPASSWDLOGIN = URLHOST + "/user/login-by-name";

	//修改密码
	public static String CHECKACCOUNT = URLHOST + "/user/chg-pwd/check-name";
	/**
	 * Resolves against the same URLHOST as CHECKACCOUNT above, so the whole password-change group
	 * moves together when the "urlhost" param changes.
	 */
	public static String GETPHONECODEFROMUID = URLHOST + "/user/chg-pwd/send-captcha";
	public static String REFINDPASSWORD = URLHOST + "/user/chg-pwd/renew";

	public static String REPORTREALNAMECARD = URLHOST + "/anti-addiction/report-identity-card"; //实名认证信息上报

	public static String CREATESUBACCOUNT = URLHOST + "/sub-user/create"; //创建子账号接口地址

	/**
	 * The pay URLs come from their own keys ("xypayloginurl", "xypaylandscapeloginurl") and do not
	 * depend on URLHOST.
	 */
	public static String XYPAYURL = getUrlParams().contains("xypayloginurl") ? getUrlParams().getString("xypayloginurl") : "www.baidu.com";
	public static String XYPAYLANDSCAPEURL = getUrlParams().contains("xypaylandscapeloginurl") ? getUrlParams().getString("xypaylandscapeloginurl") : "www.baidu.com";
	public static String SECONDVERIFICATION = URLHOST + "/user/get-phone-second-verify";

	public static String SOCKETCONNECTION = URLHOST + "/anti-addiction/kick-off";

	/**
	 * An absolute address that ignores every URL param, so changing the hosts leaves it as it is.
	 */
	public static String ERROR_LOG_URL = "https://sdklog.example/sdk_error_log.php";
	/**
	 * A relative path that is not joined to URLHOST here. Callers must add a host.
	 */
	public static String getPlayTimeLimit = "api/common/1.0.0/real_verification/sdk/get_play_time_limit.php";

	/**
	 * Fetches the params again on each call. During class initialization it runs twice for every
	 * param-backed field.
	 */
	private static SDKParams getUrlParams() {
		return PluginFactory.getInstance().getUrlSDKParams(GameSDK.getInstance().getContext());
	}

	// 字段名。
	public static final String JSONDATA = "rest";             	//交互的json数据字段
	public static final String CHANNEL_NAME = "SDKchannel";
	public static final String TYPE = "type";                 	//渠道类型
	/**
	 * Holds the same string, "app_key", as APPKEY below, so putting both into one map leaves a
	 * single entry.
	 */
	public static final String GAMEKEY = "app_key";             //游戏key
	public static final String GAMEID = "gid";                //游戏id
	public static final String CHANNELID = "cid";			  //渠道id
	public static final String SERVICEID = "sid";	    	//服务器标识id
	public static final String MAC = "mac";                   //设备mac地址
	public static final String APPKEY = "app_key";              //平台分配游戏的key
	public static final String UID = "uid";                   //用户唯一标识
	public static final String DEVICENO = "deviceno";         //设备唯一id
	public static final String DEVICETOKEN = "devicetoken";
	public static final String PRIVATEKEY = "privatekey";     //密码
    public static final String ISSHOWSMALLACCOUNT = "isshowsmallaccount";   //是否显示小号
    public static final String SMALLACCOUNTUID = "smallaccountuid";     //当前小号登录的Uid

	public static final String ACTION = "action";
	public static final String CHANNEL_RESULT = "channel_result"; //渠道返回的数据字段

	// 游戏插件属性
	public static final int PLUGIN_TYPE_USER = 1; 		// 用户登录插件
	/**
	 * The plugin type codes run from 1 to 6 and are all distinct.
	 */
	public static final int PLUGIN_TYPE_PAY = 2; 		// 支付插件
	public static final int PLUGIN_TYPE_PUSH = 3; 		// 消息推送插件
	public static final int PLUGIN_TYPE_SHARE = 4; 		// 分享插件
	public static final int PLUGIN_TYPE_ANALYTICS = 5; 	// 统计插件
	public static final int PLUGIN_TYPE_DOWNLOAD = 6; 	//下载插件

	/**
	 * This and PAYPARAMSURL are non-final, so any code can reassign them at runtime.
	 */
	public static String TOOLBARFLAG = "toolbarFlag";   //是否显示浮标
	public static String PAYPARAMSURL = "payparamsurl";	//查询支付要传的参数


	/**
	 * Has the same simple name as android.content.SharedPreferences. A file that imports both must
	 * qualify one of them.
	 */
	public static class SharedPreferences{
		/**
		 * Each key below is paired with a key ending in "_FLAG". The strings are what is actually
		 * stored, so changing one makes values saved under the old string unreachable.
		 */
		public static String _65_SHAREDPREFERENCESFILE = "_65_SharedPreferences";   //存储的文件

		public static String PIFU_BOX_HIDE = "pifu_box_hide";
		public static String PIFU_BOX_HIDE_FLAG = "pifu_box_hide_flag";

		public static String PIFU_SKIN_VERSION = "pifu_skin_version";
		public static String PIFU_SKIN_VERSION_FLAG = "pifu_skin_version_flag";

		/**
		 * The stored string reads "chail", not "child". Existing saved values depend on that exact
		 * spelling.
		 */
		public static String CHILD_USER_ID = "chail_user_id";
		public static String CHILD_USER_ID_FLAG = "chail_user_id_flag";

		public static String REALNAMECODE_STATUS = "realnamecode_status";
		public static String REALNAMECODE_STATUS_FLAG = "realnamecode_status_flag";

		public static String PAY_REALNAMECODE_STATUS = "pay_realnamecode_status";
		public static String PAY_REALNAMECODE_STATUS_FLAG = "pay_realnamecode_status_flag";

		public static String USER_NAME = "user_name";
		public static String USER_NAME_FLAG = "user_name_flag";

		public static String FIRST_INSTALL = "first_install";
		public static String FIRST_INSTALL_FLAG = "first_install_flag";

		public static String FLOATBALL_HIDE_TIP = "FLOATBALL_HIDE_TIP";
		public static String FLOATBALL_HIDE_TIP_FLAG = "FLOATBALL_HIDE_TIP_flag";

		public static String ACTIVE_IDFV = "active_idfv";
		/**
		 * Holds "first_install_flag", the same string as FIRST_INSTALL_FLAG, so both flags read
		 * and write one entry.
		 */
		public static String ACTIVE_IDFV_FLAG = "first_install_flag";

		public static String SOURCE_TYPE_CODE = "source_type";
		public static String SOURCE_TYPE_CODE_FLAG = "source_type_flag";

		public static String ACCOUNT_TOKEN = "account_token";
		public static String ACCOUNT_TOKEN_FLAG = "account_token_flag";

		public static String ACCOUNT_TOKEN_EXPIRES_IN = "account_token_expiresin";
		public static String ACCOUNT_TOKEN_EXPIRES_IN_FLAG = "account_token_expiresin_flag";

		public static String ACCOUNT_REFRESH_TOKEN = "account_refresh_token";
		public static String ACCOUNT_REFRESH_TOKEN_FLAG = "account_refresh_token_flag";

		public static String ACCOUNT_UID = "account_uid";
		public static String ACCOUNT_UID_FLAG = "account_uid_flag";

		public static String ACCOUNT_SUBUID = "account_subuid";
		public static String ACCOUNT_SUBUID_FLAG = "account_subuid_flag";

		public static String ACCESS_CODE = "access_code";
		public static String ACCESS_CODE_FLAG = "access_code_flag";

		public static String ALLOW_PURCHASE_VOUCHER = "allow_purchase_voucher";
		public static String ALLOW_PURCHASE_VOUCHER_FLAG = "allow_purchase_voucher_flag";

		public static String UNREADMESSAGE_STATUS = "unreadmessage_status";
		public static String UNREADMESSAGE_STATUS_FLAG = "unreadmessage_status_flag";

		public static String COUPONMESSAGE_STATUS = "couponmessage_status";
		public static String COUPONMESSAGE_STATUS_FLAG = "couponmessage_status_flag";

		public static String GIFTMESSAGE_STATUS = "giftmessage_status";
		public static String GIFTMESSAGE_STATUS_FLAG = "giftmessage_status_flag";
	}

}
