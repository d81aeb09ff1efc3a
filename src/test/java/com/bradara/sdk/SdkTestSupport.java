package com.bradara.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvenor.sdk._65SDK;
import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.dialog.Login;
import com.bradara.sdk.view.dialog.LoginSelect;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
			for (Class<?> type : new Class<?>[] {GameSDK.class, _65SDK.class}) {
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

	/**
	 * Logs a new name+password account in through LoginSelect and Login (the shortest real path);
	 * returns its name. The password is "pass1234".
	 */
	public static String loginNewAccount(ExampleGameActivity game) {
		String name = "player" + System.nanoTime() % 100000000;
		backend().addAccount(name, "pass1234", null);
		game.login();
		click(waitForDialog(LoginSelect.class), "xy_loginselect_pwd_login");
		Login login = waitForDialog(Login.class);
		type(login, "xy_login_et_account", name);
		type(login, "xy_login_et_pwd", "pass1234");
		((CheckBox) view(login, "xy_login_agree_btn")).setChecked(true);
		click(login, "xy_login_login");
		waitForCallback(game, "onLoginCallback");
		return name;
	}
}
