/*
 * Holds the logged-in account's profile as a process-wide singleton that is rebuilt from a login
 * response. setUserModel parses the JSON through the JSONObject constructor and Builder, then
 * swaps the result into the static model slot. Builder reads the top-level code and the fields
 * under data, including the game-server history list, the actual_login_user sub-account and the
 * menu flag. isLogin checks that slot for a non-empty token, and clearUser empties it. Of the
 * setters, only setPhoneBind and setPursecoin notify observers, and those observers belong to the
 * instance they were added to, so a rebuilt singleton starts without them.
 */
package com.bradara.sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息Model
 */
public class UserModel extends Observable {

	// 单例
	private static UserModel model;
	/**
	 * Fallback for new_user, shared by all instances; setUserModel writes it before parsing so
	 * Builder can read it when the response's data has no new_user key.
	 */
	private static String newUser;
	private String login_account;
	private int is_adult;
	private String last_login_ip;
	private String last_login_time;

	/**
	 * Filled by Builder, which appends without clearing, so each Builder call on the same instance
	 * adds its entries after any already present.
	 */
	private ArrayList<HistoryGameServer> historys = new ArrayList<HistoryGameServer>();
	private int vip;
	private int phone_bind;
	private int idcard_bind;
	private int new_msg_num;
	private int new_gift_num;
	private int coin;
	private int point;
	private int vip_deep;
	private int vip_exp;
	private int vip_upper;
	private String header;
	private String msg;

	private String token;
	private String uid;
	private String pursecoin;
	private int code;
	/**
	 * The Small* fields come from the data.actual_login_user object and stay null when the
	 * response has no such object.
	 */
	private String SmallToken;
	private String SmallUid;
	private String SmallUsername;
	private String SmallDisplayName;
	private String showVoucherRechargeMenu;
	private String deviceno;
	private String new_user;

	/**
	 * Creates an empty instance on first use or after clearUser, so callers get a non-null model
	 * whose token is null until setUserModel installs parsed data.
	 */
	public static UserModel getInstance() {
		if (model == null) {
			model = new UserModel();
		}
		return model;
	}

	/**
	 * Replaces the static singleton rather than filling this instance, so references held to the
	 * old model keep the old data. An input made only of whitespace yields an empty model with no
	 * token.
	 */
	public void setUserModel(String json, String newUser) {
		UserModel usermodel = null;
		// Must run before the JSONObject constructor below, since Builder falls back to this
		// static value for new_user.
		UserModel.newUser = newUser;
		if (TextUtils.isEmpty(json.trim())) {
			usermodel = new UserModel();
		} else {
			try {
				usermodel = new UserModel(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When the JSON cannot be parsed, usermodel is still null here, so the singleton is
		// cleared and isLogin returns false.
		model = usermodel;
	}

	/**
	 * After this, getModel returns null until the next getInstance builds a fresh empty model.
	 */
	public void clearUser() {
		model = null;
	}

	/**
	 * True only when a singleton exists and its token is non-empty; it reads the static slot, not
	 * the instance it is called on.
	 */
	public boolean isLogin() {
		return UserModel.model == null || TextUtils.isEmpty(UserModel.model.token) ? false : true;
	}

	public UserModel() {
	}

	public UserModel(String account) {
		this.login_account = account;
	}

	/**
	 * Fills the new instance from a full login response object whose fields sit under data.
	 */
	public UserModel(JSONObject root) {
		Builder(root);
	}

	public void setJson(String result) {
		if (model == null) {
			UserModel.model = new UserModel();
		}

	}

	/**
	 * 创建UserModel
	 */
	public UserModel Builder(JSONObject root) {
		// The opt reads give 0 or an empty string for absent keys; a missing data object makes the
		// has call below throw, and the catch then leaves every field except code at its default.
		try {
			code = root.optInt("code");

			JSONObject data = root.optJSONObject("data");

			JSONObject actualLoginUser = null;
			if (data.has("actual_login_user")) {
				actualLoginUser = data.optJSONObject("actual_login_user");
			}

			JSONObject menu = null;
			if (data.has("menu")) {
				menu = data.optJSONObject("menu");
			}

			this.login_account = data.optString("LOGIN_ACCOUNT");
			this.is_adult = data.optInt("IS_ADULT");
			this.last_login_ip = data.optString("LAST_LOGIN_IP");
			this.last_login_time = data.optString("LAST_LOGIN_TIME");

			// Each history entry copies eight string fields; with no array or an empty one, the
			// list keeps its current contents.
			JSONArray arr = data.optJSONArray("HISTORY_GAME_SERVER");
			if (arr != null) {
				int len = arr.length();
				if (len != 0) {
					HistoryGameServer history;
					for (int i = 0; i < len; i++) {
						history = new HistoryGameServer();
						JSONObject obj = arr.optJSONObject(i);
						history.game_pic = obj.optString("GAME_PIC");
						history.game_name = obj.optString("GAME_NAME");
						history.game_key = obj.optString("GAME_KEY");
						history.game_id = obj.optString("GAME_ID");
						history.sid = obj.optString("SID");
						history.server_name = obj.optString("SERVER_NAME");
						history.server_url = obj.optString("SERVER_URL");
						history.hotsort = obj.optString("HOTSORT");
						historys.add(history);
					}
				}
			}
			this.vip = data.optInt("VIP");
			this.phone_bind = data.optInt("PHONE_BIND");
			this.idcard_bind = data.optInt("IDCARD_BIND");
			this.new_msg_num = data.optInt("NEW_MSG_NUM");
			this.new_gift_num = data.optInt("NEW_GIFT_NUM");

			this.coin = data.optInt("COIN");
			this.point = data.optInt("POINT");
			this.vip_deep = data.optInt("VIP_DEEP");
			this.vip_exp = data.optInt("VIP_EXP");
			this.vip_upper = data.optInt("VIP_UPPER");
			this.header = data.optString("HEADER");
			this.msg = data.optString("msg");
			this.deviceno = data.optString("deviceno");
			// Stored as text: a PURSECOIN of 120 becomes "120", and a missing key becomes "0".
			this.pursecoin = data.optInt("PURSECOIN") + "";

			this.token = data.optString("token");
			this.uid = data.optString("uid");

			// The nested token, uid, username and display name fill the Small* fields.
			if (actualLoginUser != null) {
				SmallToken = actualLoginUser.optString("token");
				SmallUid = actualLoginUser.optString("uid");
				SmallUsername = actualLoginUser.optString("username");
				SmallDisplayName = actualLoginUser.optString("display_name");
			}

			if (menu != null) {
				// Unlike the opt calls, getString throws when the key is absent, and the catch
				// then skips the new_user step below, leaving new_user null.
				showVoucherRechargeMenu = menu.getString("show_voucher_recharge_menu");
			}

			// A present new_user is read as an int and turned to text, so 1 becomes "1"; otherwise
			// the static value passed to setUserModel is used.
			if(data.has("new_user"))
			{
				new_user = data.optInt("new_user") + "";
			}
			else
			{
				new_user = newUser;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getSmallUsername() {
		return SmallUsername;
	}

	public void setSmallUsername(String smallUsername) {
		SmallUsername = smallUsername;
	}

	public String getSmallDisplayName() {
		return SmallDisplayName;
	}

	public void setSmallDisplayName(String smallDisplayName) {
		SmallDisplayName = smallDisplayName;
	}

	public String getSmallToken() {
		return SmallToken;
	}

	public String getShowVoucherRechargeMenu() {
		return showVoucherRechargeMenu;
	}

	public void setShowVoucherRechargeMenu(String showVoucherRechargeMenu) {
		this.showVoucherRechargeMenu = showVoucherRechargeMenu;
	}

	public void setSmallToken(String smallToken) {
		SmallToken = smallToken;
	}

	public String getSmallUid() {
		return SmallUid;
	}

	public void setSmallUid(String smallUid) {
		SmallUid = smallUid;
	}

	public static UserModel getModel() {
		return model;
	}

	public int getCode() {
		return code;
	}

	public String getNew_user() {
		return new_user;
	}

	public void setNew_user(String new_user) {
		this.new_user = new_user;
	}

	public String getLogin_account() {
		return login_account;
	}

	public int getIs_adult() {
		return is_adult;
	}

	public String getLast_login_ip() {
		return last_login_ip;
	}

	public String getLast_login_time() {
		return last_login_time;
	}

	public ArrayList<HistoryGameServer> getHistorys() {
		return historys;
	}

	public int getVip() {
		return vip;
	}

	public int getPhoneBind() {
		return phone_bind;
	}

	public int getIdcardBind() {
		return idcard_bind;
	}

	public int getNewGiftNum() {
		return new_gift_num;
	}

	public int getNewMsgNum() {
		return new_msg_num;
	}

	/**
	 * Notifies this instance's observers with no argument, so they must read the new value back
	 * through getPhoneBind.
	 */
	public void setPhoneBind(int bind) {
		this.phone_bind = bind;
		// setChanged has to come first, because Observable.notifyObservers does nothing unless the
		// object is marked changed.
		setChanged();
		// 通知观察者
		super.notifyObservers();
	}

	/**
	 * Unlike setPhoneBind, this changes the value without notifying observers.
	 */
	public void setIdcardBind(int bind) {
		this.idcard_bind = bind;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getCoin() {
		return coin;
	}

	public int getPoint() {
		return point;
	}

	public int getVip_deep() {
		return vip_deep;
	}

	public int getVip_exp() {
		return vip_exp;
	}

	public int getVip_upper() {
		return vip_upper;
	}

	public String getHeader() {
		return header;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Marks the model changed and notifies this instance's observers, which read the new balance
	 * through getPursecoin.
	 */
	public void setPursecoin(String pursecoin) {
		this.pursecoin = pursecoin;
		setChanged();
		// 通知观察者
		super.notifyObservers();
	}

	public String getPursecoin() {
		return pursecoin;
	}

	public String getUid() {
		return uid;
	}

	// 历史登录的游戏服响应实体类
	class HistoryGameServer {
		/**
		 * Filled field by field from one HISTORY_GAME_SERVER element in Builder, which writes
		 * these private fields directly as the enclosing class; outside code sees them only
		 * through toString.
		 */
		private String game_pic;
		private String game_name;
		private String game_key;
		private String game_id;
		private String sid;
		private String server_name;
		private String server_url;
		private String hotsort;

		@Override
		public String toString() {
			return "HistoryGameServer [game_pic=" + game_pic + ", game_name=" + game_name + ", game_key=" + game_key
					+ ", game_id=" + game_id + ", sid=" + sid + ", server_name=" + server_name + ", server_url="
					+ server_url + ", hotsort=" + hotsort + "]";
		}
	}

	@Override
	public String toString() {
		// Includes the history list through each entry's toString, but leaves out uid, the Small*
		// sub-account fields, the menu flag and new_user.
		return "UserModel [code=" + code + ", login_account=" + login_account + ", is_adult=" + is_adult
				+ ", last_login_ip=" + last_login_ip + ", last_login_time=" + last_login_time + ", historys="
				+ historys + ", vip=" + vip + ", phone_bind=" + phone_bind + ", coin=" + coin + ", point=" + point
				+ ", vip_deep=" + vip_deep + ", vip_exp=" + vip_exp + ", vip_upper=" + vip_upper + ", header=" + header
				+ ", msg=" + msg + ", token=" + token + "]";
	}
}
