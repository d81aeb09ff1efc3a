/*
 * init takes the listener for results; pay and showFloatButton need an Activity, and
 * uploadGameData takes the role report as a GameData.
 */
package com.bradara.sdk.interfaces;

import android.app.Activity;

import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.bean.PayParams;

/** What the SDK offers the game. */
public interface IGameSDK {

	void init(Activity context, ISdkListener listener);

	void login();

	void logout();

	void restart();

	void showFloatButton(Activity context);

	void hideFloatButton();

	void pay(Activity activity, PayParams params);

	void uploadGameData(GameData params);
}
