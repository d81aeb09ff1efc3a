package com.bradara.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.http.async._65HttpUtils;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.JSplugin;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.dialog.Login;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.bradara.sdk.view.dialog.QuickLogin;
import com.bradara.sdk.view.floatutils.FloatPresentImpl;
import com.bradara.sdk.view.web.AccountCenterWeb;
import com.bradara.sdk.view.web.PayUnionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import standin.BackendServer;

/** Shared steps of the tests: the backend stand-in, the game's start, waiting, views by name. */
public class SdkTestSupport {

	public static final int PORT = 18065;
	private static BackendServer backend;

	/** The backend stand-in, started once per test JVM. */
	public static synchronized BackendServer backend() {
		if (backend == null) {
			backend = BackendServer.start(PORT);
		}
		return backend;
	}

	/** Starts the example game (which calls the SDK's start) and waits for its init callback. */
	public static ExampleGameActivity startGame() {
		ExampleGameActivity game = launchGame();
		waitFor("init callback", () -> !game.received.isEmpty());
		return game;
	}

	/**
	 * Launches the example game in a fresh process state: the SDK's singletons from an earlier
	 * test (one process per test JVM) are dropped, as a new process would not have them.
	 */
	public static ExampleGameActivity launchGame() {
		backend();
		try {
			for (Class<?> type : new Class<?>[] {GameSDK.class, _65SDK.class, FloatPresentImpl.class, PluginFactory.class}) {
				Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		GameSDK.isDialogShowing = false;
		return Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
	}

	/** The application's meta-data, the SDK's settings, which the next launchGame reads. */
	public static Bundle metaData() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.bradara.sdk").applicationInfo.metaData;
	}

	/** Runs the main looper until the condition holds, while the SDK's worker threads go on. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether, within a second, a ThreadUtil worker waits in Looper.loop() (which it would never leave). */
	public static boolean workerInLooper() throws InterruptedException {
		for (int k = 0; k < 50; k++, Thread.sleep(20)) {
			for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement f : t.getValue()) {
					if (t.getKey().getName().equals("ThreadUtil") && f.getClassName().equals("android.os.Looper")
							&& f.getMethodName().endsWith("loop")) return true;
				}
			}
		}
		return false;
	}

	/** Waits until the game received the line. */
	public static void waitForCallback(ExampleGameActivity game, String line) {
		waitFor(line, () -> game.received.contains(line));
	}

	/** Waits until a dialog of the type is the latest one shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T waitForDialog(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing());
		return (T) ShadowDialog.getLatestDialog();
	}

	/** Waits until the toast was shown. */
	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Dialog dialog, String idName) {
		View v = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
		assertTrue("no view " + idName, v != null);
		return (T) v;
	}

	public static void type(Dialog dialog, String idName, String text) {
		CustomEditText field = view(dialog, idName);
		field.setContent(text);
	}

	public static void click(Dialog dialog, String idName) {
		view(dialog, idName).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Dialog dialog, String idName) {
		return ((TextView) view(dialog, idName)).getText().toString();
	}

	/** Sets the SIM (operator MCC+MNC, line 1 number), starts the game and waits for the pre-verification's answer. */
	public static ExampleGameActivity startWithSim(String operator, String number) {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(operator);
		shadowOf(tm).setLine1Number(number);
		ExampleGameActivity game = startGame();
		waitFor("pre-verification", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("SecVerify").stream()
				.anyMatch(l -> l.msg.equals("data onComplete") || l.msg.startsWith("data fail=")));
		return game;
	}

	/** A new account in the stand-in (no phone), with a fresh name and the password "pass765". */
	public static BackendServer.Account newAccount() {
		return backend().addAccount("i7u" + System.nanoTime(), "pass765", null);
	}

	/** Time passes on the device clock (login() turns away a second tap within 2 s). */
	public static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** login(), and "other account" when QuickLogin answers: the phone and code dialog. */
	public static LoginSelect loginSelect(ExampleGameActivity game) {
		later();
		game.login();
		waitFor("a login dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginSelect
				|| ShadowDialog.getLatestDialog() instanceof QuickLogin);
		if (ShadowDialog.getLatestDialog() instanceof QuickLogin) {
			click(ShadowDialog.getLatestDialog(), "xy_quicklogin_other_login");
		}
		return waitForDialog(LoginSelect.class);
	}

	/** loginSelect, then its password-login entry: the Login dialog. */
	public static Login openLogin(ExampleGameActivity game) {
		click(loginSelect(game), "xy_loginselect_pwd_login");
		return waitForDialog(Login.class);
	}

	/** EventUtil's session timer lives as long as the process: a new game process starts without one. */
	public static void stopSessionTimer() throws Exception {
		Field f = EventUtil.class.getDeclaredField("mService");
		f.setAccessible(true);
		ExecutorService timer = (ExecutorService) f.get(null);
		if (timer != null) timer.shutdownNow();
		f.set(null, null);
	}

	/** Ticks the agreement, types the account's name and password and taps login. */
	public static void logIn(Login login, BackendServer.Account account) {
		((CheckBox) view(login, "xy_login_agree_btn")).setChecked(true);
		type(login, "xy_login_et_account", account.username);
		type(login, "xy_login_et_pwd", account.password);
		click(login, "xy_login_login");
	}

	/** Logs a new name+password account in through LoginSelect and the Login dialog; returns it. */
	public static BackendServer.Account loginByName(ExampleGameActivity game) {
		BackendServer.Account account = newAccount();
		logIn(openLogin(game), account);
		waitForCallback(game, "onLoginCallback");
		return account;
	}

	/** The account-centre page for link1..link5 of the activation, as the float ball opens it, once its page check ended. */
	public static AccountCenterWeb openCenter(ExampleGameActivity game, int link) {
		Intent intent = new Intent(game, AccountCenterWeb.class)
				.putExtra(ConstantValue.TOOLBARFLAG, GameSDK.getInstance().getProtocolStr().get(1).get("link" + link));
		AccountCenterWeb page = Robolectric.buildActivity(AccountCenterWeb.class, intent).setup().get();
		waitFor("page check", () -> shadowOf(webView(page)).getLastLoadedUrl() != null);
		return page;
	}

	public static WebView webView(AccountCenterWeb page) {
		return page.findViewById(ResourceUtil.getId(page, "xy_activity_webview"));
	}

	/** The cashier page's load (the URL pay handed the cashier), which makes the order; returns that order. */
	public static BackendServer.Order loadCashierPage(Intent intent) {
		try {
			_65HttpUtils.request(intent.getStringExtra(ConstantValue.PAYPARAMSURL), null);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		List<BackendServer.Order> orders = backend().getOrders();
		return orders.get(orders.size() - 1);
	}

	/** A new cashier whose page sent its order number and then redirected to syn-callback. */
	public static PayUnionActivity redirect(Intent intent, String no) {
		PayUnionActivity cashier = Robolectric.buildActivity(PayUnionActivity.class, intent).setup().get();
		WebView wv = cashier.wv;
		((JSplugin) shadowOf(wv).getJavascriptInterface("WebViewJs")).sendPreOrderNo(no);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, ConstantValue.URLHOST + "/pay/syn-callback?no=" + no);
		return cashier;
	}
}
