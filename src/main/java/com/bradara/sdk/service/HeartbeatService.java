/*
 * A started, unbound service that requests a URL on a timer: each start carrying a "url" extra
 * replaces any running timer with a new single-thread one, which fires at once and then every 60
 * s.
 */
package com.bradara.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bradara.sdk.utils.http.async._65HttpUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Requests the "url" extra every 60 s until the service is destroyed. */
public class HeartbeatService extends Service {

	private ScheduledExecutorService timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		// A start without a url leaves the current timer, if any, running.
		if (url != null) {
			if (timer != null) {
				timer.shutdownNow();
			}
			timer = Executors.newSingleThreadScheduledExecutor();
			timer.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					_65HttpUtils.httpGetPathStr(url, null);
				}
			}, 0, 60, TimeUnit.SECONDS);
		}
		// Not sticky: after the system kills the service it is not recreated unless new start
		// requests are pending.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.shutdownNow();
		}
		super.onDestroy();
	}
}
