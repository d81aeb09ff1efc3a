/*
 * A sample Activity that drives the SDK the way a game would. onCreate initializes it with a
 * listener that prints each callback and appends it to received. The public methods trigger login,
 * role reporting, payment, the float button and logout, each through one SDK call, or two for role
 * reporting.
 */
package com.bradara.example;

import android.app.Activity;
import android.os.Bundle;

import com.belvenor.sdk.UserExtraData;
import com.belvenor.sdk._65SDK;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.bean.PayParams;
import com.bradara.sdk.interfaces.ISdkListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game: its Activity starts the SDK, then logs in, reports its role, pays, shows the
 * float ball and logs out, printing each callback it receives.
 */
public class ExampleGameActivity extends Activity {

	/** Every callback the game received, in order, as "name code msg". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every listener method goes into record with the callback name and its arguments joined
		// by spaces, e.g. "onLogoutCallback 0 ok".
		_65SDK.getInstance().initSDK(this, new ISdkListener() {
			public void onInitCallback(int code, String msg) {
				record("onInitCallback " + code + " " + msg);
			}

			public void onLoginCallback() {
				record("onLoginCallback");
			}

			public void onPayCallback(String result) {
				record("onPayCallback " + result);
			}

			public void onSwitchAccountCallback() {
				record("onSwitchAccountCallback");
			}

			public void onTTResightCallback() {
				record("onTTResightCallback");
			}

			public void onLogoutCallback(int code, String msg) {
				record("onLogoutCallback " + code + " " + msg);
			}

			public void onqueryAntiAddictionCallback(int code, String msg) {
				record("onqueryAntiAddictionCallback " + code + " " + msg);
			}
		});
	}

	/**
	 * Prints with a "[game]" prefix and appends to received; the synchronized list lets callbacks
	 * on any thread add lines without extra locking.
	 */
	private void record(String line) {
		System.out.println("[game] " + line);
		received.add(line);
	}

	public void login() {
		GameSDK.getInstance().login();
	}

	/** Enters server 1 with a role; type 2 create role, 3 enter server, 4 level up. */
	public void reportRole(int type) {
		// Reports the same role twice: once as GameData to GameSDK and once as UserExtraData to
		// _65SDK, where the server id is an int rather than a string.
		GameData data = new GameData();
		data.setDataType(type);
		data.setServerId("1");
		data.setServerName("一区");
		data.setRoleId("1001");
		data.setRoleName("勇者");
		data.setRoleLevel("10");
		GameSDK.getInstance().uploadGameData(data);
		UserExtraData extra = new UserExtraData();
		extra.setServerID(1);
		extra.setServerName("一区");
		extra.setRoleID("1001");
		extra.setRoleName("勇者");
		extra.setRoleLevel("10");
		_65SDK.getInstance().submitExtraData(extra);
	}

	public void pay() {
		PayParams params = new PayParams();
		params.setServerId("1");
		params.setServerName("一区");
		params.setRoleId("1001");
		params.setRoleName("勇者");
		params.setProductId("gem60");
		params.setProductName("60钻石");
		params.setProductDesc("60钻石");
		params.setPrice(6.0);
		// The order id is "cp" plus the current time in ms, so calls made in different
		// milliseconds get different ids.
		params.setOrderID("cp" + System.currentTimeMillis());
		params.setExtension("example");
		GameSDK.getInstance().pay(this, params);
	}

	public void showFloatButton() {
		GameSDK.getInstance().showFloatButton(this);
	}

	public void logout() {
		GameSDK.getInstance().logout();
	}
}
