package com.belvenor.sdk;

import android.app.Application;

/** The host Application (declared in the manifest). */
public class _65Application extends Application {

	private static _65Application instance;

	public static _65Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
