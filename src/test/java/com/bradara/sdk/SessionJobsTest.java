/*
 * Robolectric tests that start the example game through SdkTestSupport's helpers and check session
 * jobs end to end against the local BackendServer. They cover the logout and switch-account
 * callbacks the game records, the kick-off poll that leads to the logout notice, and token
 * refresh, both by the session timer and by the account centre after a rejected token. They also
 * cover the heartbeat service. Account-centre tests build AccountCenterWeb and call its JSplugin
 * bridge directly instead of running page script. The backend, the session timer and the proxy
 * properties are shared across tests, so freshSession resets them before and after each one.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.service.HeartbeatService;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.JSplugin;
import com.bradara.sdk.view.dialog.NoticeUserLogoutDialog;
import com.bradara.sdk.view.web.AccountCenterWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;

/** Logout and switch account, the session timer, token refresh, the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

	/** Each test starts without a session timer, with the stand-in's token lifetime and no proxy. */
	@Before
	@After
	public void freshSession() throws Exception {
		// Running as both @Before and @After keeps a timer from a previous test from firing into
		// this one, whatever order JUnit picks.
		stopSessionTimer();
		// timerRefreshesTheTokenOnceExpiresInHasPassed shortens the lifetime to 30; putting it
		// back here keeps later logins on the usual lifetime.
		backend().setTokenLifetime(7200);
		// The heartbeat test routes all plain HTTP through the backend as a proxy; these
		// properties are JVM-wide, so they must be cleared or every later connection would go
		// through that proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void logoutReports15() {
		ExampleGameActivity game = startGame();
		game.logout();
		// The logout callback is expected as the second entry the game has recorded, after
		// whatever startGame produced first.
		assertEquals("onLogoutCallback 15 logout success", game.received.get(1));
	}

	@Test
	public void pageSwitchAccountAsksThenTellsTheGame() {
		ExampleGameActivity game = startGame();
		SharedPreferencesHelper.getInstance().setChildUserId(game, "500001");
		AccountCenterWeb center = accountCenter();
		js(center).jsSwitchAccount();
		// The dialog is shown asynchronously, so the test polls rather than reading it right after
		// the call.
		waitFor("switch dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("切换账号", shadowOf(dialog).getTitle().toString());
		assertEquals("", SharedPreferencesHelper.getInstance().getChildUserId(game));
		// Confirming is what sends onSwitchAccountCallback to the game and finishes the account
		// centre; cancelling is not exercised here.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCallback(game, "onSwitchAccountCallback");
		assertTrue(center.isFinishing());
	}

	@Test
	public void unbindPhoneLogsTheGameOutWith35() {
		ExampleGameActivity game = startGame();
		AccountCenterWeb center = accountCenter();
		js(center).unBindPhoneCall();
		// No waiting is needed: the test expects the callback to be recorded by the time
		// unBindPhoneCall returns, unlike the switch flow above.
		assertEquals("onLogoutCallback 35 logout sucess", game.received.get(1));
		assertTrue(center.isFinishing());
	}

	@Test
	public void kickOffShowsTheLogoutNotice() throws Exception {
		ExampleGameActivity game = startGame();
		loginByName(game);
		String uid = SharedPreferencesHelper.getInstance().getAccountUid(game);
		// Waiting for a poll that carries this login's uid ensures the timer is already running
		// for this account before the backend marks it kicked off.
		waitFor("first kick-off poll", () -> backend().lastRequest("/anti-addiction/kick-off") != null
				&& uid.equals(backend().lastRequest("/anti-addiction/kick-off").params.get("uid")));
		backend().kickOff(uid);
		((Runnable) field("logoutRunnable").get(null)).run(); // the next tick, 60 s on
		waitForDialog(NoticeUserLogoutDialog.class).dismiss();
	}

	@Test
	public void timerRefreshesTheTokenOnceExpiresInHasPassed() throws Exception {
		// Set before startGame and login so that the login itself hands out the short-lived token.
		backend().setTokenLifetime(30);
		ExampleGameActivity game = startGame();
		loginByName(game);
		String token = backend().lastRequest("/user/login").params.get("access_token"); // the login's token
		assertEquals("30", SharedPreferencesHelper.getInstance().getAccountTokenExpiresIn(game));
		// Nothing else in the test touches the token, so a change here can only come from the
		// timer's refresh.
		waitFor("new token", () -> !token.equals(SharedPreferencesHelper.getInstance().getAccountToken(game)));
		BackendServer.Request refresh = backend().lastRequest("/user/refresh-token");
		assertEquals(SharedPreferencesHelper.getInstance().getAccountUid(game), refresh.params.get("uid"));
	}

	@Test
	public void accountCentreRefreshesAnExpiredTokenAndRetries() throws Exception {
		ExampleGameActivity game = startGame();
		loginByName(game);
		String token = SharedPreferencesHelper.getInstance().getAccountToken(game);
		// With the token rejected by the backend, the sub-account request fails first; the
		// sub-account appearing and the stored token changing together show the refresh-and-retry
		// path ran.
		backend().expireToken(token);
		// The suffix keeps names apart across runs against the shared backend, e.g. nanoTime
		// 123456789 gives 6789 and the name "小号6789".
		String name = "小号" + System.nanoTime() % 10000;
		js(accountCenter()).smallAccountRegister(name);
		// Sub-accounts are matched by name across every account, since the test does not know
		// which account's map will hold the new one.
		waitFor("sub-account", () -> {
			for (BackendServer.Account a : backend().getAccounts()) {
				if (a.subUsers.containsValue(name)) return true;
			}
			return false;
		});
		assertNotEquals(token, SharedPreferencesHelper.getInstance().getAccountToken(game));
	}

	/** The platform hands getRunningServices an ArrayList (isWorked casts to it); Robolectric's shadow does not. */
	@Implements(ActivityManager.class)
	public static class ArrayListServices extends ShadowActivityManager {
		@Implementation
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
		}
	}

	@Test
	@Config(shadows = ArrayListServices.class)
	public void heartbeatStartsOnceAndRequestsItsUrl() throws Exception {
		ExampleGameActivity game = startGame();
		// With no running services reported, the first call must start HeartbeatService with a URL
		// built from the game id "7" and the uid.
		GameSDK.getInstance().startHeartServer(game, "7", "100001");
		Intent started = shadowOf(game).getNextStartedService();
		assertEquals(HeartbeatService.class.getName(), started.getComponent().getClassName());
		assertEquals("http://345.tj.heartbeat.example/7.html?uid=100001", started.getStringExtra("url"));

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(game, HeartbeatService.class);
		// Reporting a running HeartbeatService makes the SDK's check see it, so the second call
		// must start nothing.
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		GameSDK.getInstance().startHeartServer(game, "7", "100001");
		assertNull(shadowOf(game).getNextStartedService());

		// The heartbeat host is reached through the stand-in, as an HTTP proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + PORT);
		// The service is built from the captured intent so it gets the same url extra;
		// startCommand(0, 1) passes flags 0 and start id 1.
		ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, started).create().startCommand(0, 1);
		waitFor("heartbeat", () -> backend().lastRequest("/7.html") != null);
		service.destroy();
		assertEquals("100001", backend().lastRequest("/7.html").params.get("uid"));
	}

	/** The member centre the float ball opens (its first link). */
	private static AccountCenterWeb accountCenter() {
		// setup() runs create, start and resume, so the WebView and its registered JS interface
		// exist by the time js() looks them up.
		Intent intent = new Intent().putExtra(ConstantValue.TOOLBARFLAG, GameSDK.getInstance().getProtocolStr().get(1).get("link1"));
		return Robolectric.buildActivity(AccountCenterWeb.class, intent).setup().get();
	}

	private static JSplugin js(AccountCenterWeb center) {
		WebView wv = center.findViewById(ResourceUtil.getId(center, "xy_activity_webview"));
		// Returns the object registered under "WebViewJs", so tests call the bridge methods as
		// page script would, without loading any page.
		return (JSplugin) shadowOf(wv).getJavascriptInterface("WebViewJs");
	}

	private static Field field(String name) throws Exception {
		// getDeclaredField finds private fields of EventUtil only, not inherited ones;
		// setAccessible lets the test read them.
		Field f = EventUtil.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
