package com.bradara.example;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.CheckBox;

import com.bradara.sdk.view.dialog.LoginSelect;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.floatutils.FloatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/**
 * Runs the example game under Robolectric against the backend stand-in and prints what the game
 * received (README: mvn -B -q test -Dtest=ExampleGameRun). The run plays the player's part in
 * the SDK's dialogs and pages: phone number and SMS code, the identity card, the cashier (where
 * it pays nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

	@Test
	public void run() {
		ExampleGameActivity game = startGame();

		game.login();
		LoginSelect login = waitForDialog(LoginSelect.class);
		String phone = "139" + (System.currentTimeMillis() % 100000000L + 100000000L);
		phone = phone.substring(0, 11);
		type(login, "xy_loginselect_et_account", phone);
		click(login, "xy_loginselect_et_pwd");
		final String number = phone;
		waitFor("SMS code", () -> backend().getLastCaptcha(number) != null);
		type(login, "xy_loginselect_et_pwd", backend().getLastCaptcha(phone));
		((CheckBox) view(login, "xy_loginselect_agree_btn")).setChecked(true);
		click(login, "xy_loginselect_login");
		waitForCallback(game, "onLoginCallback");

		RealNameIdentity realName = waitForDialog(RealNameIdentity.class);
		type(realName, "xy_realname_et_name", "张三");
		type(realName, "xy_realname_et_id", "110105199003078916");
		click(realName, "xy_realname_btn_submit");
		waitFor("anti-addiction", () -> game.received.toString().contains("onqueryAntiAddictionCallback"));

		game.reportRole(3);
		waitFor("role report", () -> !backend().getRoleReports().isEmpty());

		game.pay();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The page: its load makes the order, the page hands on its order number and redirects to
		// the syn-callback, which the cashier checks with the pay host. The stand-in takes no payment,
		// so the order stays unpaid and the game hears that.
		BackendServer.Order order = loadCashierPage(intent);
		redirect(intent, order.no);
		waitFor("pay result", () -> game.received.toString().contains("onPayCallback"));

		IBinder binder = Robolectric.setupService(FloatService.class).onBind(null);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatService.class), binder);
		game.showFloatButton();

		game.logout();
		waitFor("logout", () -> game.received.toString().contains("onLogoutCallback"));
		System.out.println("[example] the game received:");
		for (String line : game.received) {
			System.out.println("[example]   " + line);
		}
	}
}
