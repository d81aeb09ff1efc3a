/*
 * A process-wide singleton that shows and hides the float button through FloatService's binder.
 * The first show binds the service with the application context and creates the button once it
 * connects. Later shows reuse the cached binder. isCreateFloat stops repeat creation, and within
 * this class it is reset only on disconnect.
 */
package com.bradara.sdk.view.floatutils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 悬浮球控制：绑定 FloatService（用 Application 的 Context，服务随进程存在），通过它的 Binder 在当前 Activity 上创建或移除悬浮球。
 */
public class FloatPresentImpl {
	private static FloatPresentImpl instance;
	/** 悬浮球已创建（或正在创建） */
	public boolean isCreateFloat = false;
	private FloatService.FloatBinder mBinder;

	public static synchronized FloatPresentImpl getInstance() {
		if (instance == null) {
			instance = new FloatPresentImpl();
		}
		return instance;
	}

	public void showFloatBtn(final Activity activity) {
		if (isCreateFloat) {
			return;
		}
		// Set before binding, so a second call made while the bind is pending returns early
		// instead of binding again.
		isCreateFloat = true;
		if (mBinder != null) {
			mBinder.createFloat(activity);
			return;
		}
		// Using the application context keeps the binding from being tied to this activity's
		// lifetime.
		activity.getApplicationContext().bindService(new Intent(activity, FloatService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mBinder = (FloatService.FloatBinder) service;
				mBinder.createFloat(activity);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mBinder = null;
				isCreateFloat = false;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/** 在当前事件处理完后移除：FloatBall 在触摸回调里调用本方法后还会移动悬浮球 */
	public void destroyFloat(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mBinder != null) {
					mBinder.removeFloat();
				}
			}
		});
	}

	public void showRedPoint(boolean isShowRedPoint) {
		if (mBinder != null && isCreateFloat) {
			mBinder.showRedPoint(isShowRedPoint);
		}
	}
}
