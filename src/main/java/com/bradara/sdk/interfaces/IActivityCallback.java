/*
 * Each method matches the Activity callback of the same name, and onActivityResult and onNewIntent
 * take that callback's arguments.
 */
package com.bradara.sdk.interfaces;

import android.content.Intent;

/** The game Activity's lifecycle, forwarded by GameSDK. */
public interface IActivityCallback {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onCreate();

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent newIntent);

	void onStop();

	void onDestroy();

	void onRestart();
}
