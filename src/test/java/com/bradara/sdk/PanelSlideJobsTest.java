/*
 * Robolectric tests that click the left and right arrow views on the login dialogs, the one-click
 * auth page, the account-centre page and the cashier, then check which arrow is visible and how
 * far the panel is translated sideways. clickAndSlide performs one click and advances the main
 * looper by 400 ms of virtual time. slideLeftAndBack checks a full left-then-back round trip on an
 * activity, finding its views by resource-id name. Each test starts the example game afresh
 * through SdkTestSupport, so SDK singletons left by earlier tests in the same process are dropped
 * first.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.dialog.Login;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.web.AccountCenterWeb;
import com.bradara.sdk.view.web.PayUnionActivity;
import com.mob.secverify.AuthPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** U1: the arrows that slide a dialog or web panel to the other side of the screen. */
@RunWith(RobolectricTestRunner.class)
public class PanelSlideJobsTest {

	/**
	 * The 400 ms idle lets the slide's posted work and animation run, so the caller reads a final
	 * translationX and visibility.
	 */
	private static void clickAndSlide(View arrow) {
		arrow.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The left arrow slides the panel left and shows the right arrow, which slides it back. */
	private static void slideLeftAndBack(Activity page, String left, String right, String panel) {
		// Ids are resolved from name strings through ResourceUtil. A name missing from the layout
		// makes findViewById return null, and the first getVisibility call then throws.
		View l = page.findViewById(ResourceUtil.getId(page, left));
		View r = page.findViewById(ResourceUtil.getId(page, right));
		View box = page.findViewById(ResourceUtil.getId(page, panel));
		assertEquals(View.GONE, r.getVisibility());
		clickAndSlide(l);
		assertEquals(View.GONE, l.getVisibility());
		assertEquals(View.VISIBLE, r.getVisibility());
		// The panel moves left by the free space beside it, which is the root width minus the
		// panel width, within 1 px. For example, a 1080 px root and a 600 px panel give -480. The
		// check on the next line also requires a strictly negative value, which rules out a panel
		// as wide as its root, where the expected value is 0.
		assertEquals(-(box.getRootView().getWidth() - box.getWidth()), box.getTranslationX(), 1f);
		assertTrue(box.getTranslationX() < 0);
		clickAndSlide(r);
		assertEquals(View.VISIBLE, l.getVisibility());
		// Sliding back must restore the translation to exactly 0; the tolerance here is zero.
		assertEquals(0f, box.getTranslationX(), 0f);
	}

	@Test
	public void dialogArrowsSlideThePanelAndTheNextDialogKeepsTheSide() {
		// The first part slides LoginSelect left. Login then opens with its left arrow hidden, and
		// its right arrow gives a positive translation. After back, LoginSelect shows its left
		// arrow again, so the side a dialog was moved to carries over to the next dialog.
		ExampleGameActivity game = startGame();
		game.login();
		Dialog select = waitForDialog(LoginSelect.class);
		View panel = view(select, "xy_base_ll");
		assertEquals(View.GONE, view(select, "xy_right_img").getVisibility());
		clickAndSlide(view(select, "xy_left_img"));
		assertEquals(View.VISIBLE, view(select, "xy_right_img").getVisibility());
		assertTrue(panel.getTranslationX() < 0);

		click(select, "xy_loginselect_pwd_login");
		Dialog login = waitForDialog(Login.class);
		assertEquals(View.GONE, view(login, "xy_left_img").getVisibility());
		clickAndSlide(view(login, "xy_right_img"));
		assertEquals(View.VISIBLE, view(login, "xy_left_img").getVisibility());
		assertTrue(view(login, "xy_base_ll").getTranslationX() > 0);

		click(login, "back");
		assertEquals(View.VISIBLE, view(waitForDialog(LoginSelect.class), "xy_left_img").getVisibility());
	}

	@Test
	public void oneClickPageArrowsSlideItsBox() {
		// Giving the shadow TelephonyManager a SIM operator and line-1 number, then waiting for
		// the SecVerify "data onComplete" log, makes login() start AuthPageActivity, as the
		// assertion after it requires.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setLine1Number("13800138007");
		ExampleGameActivity game = startGame();
		waitFor("one-click ready", () -> ShadowLog.getLogsForTag("SecVerify").stream().anyMatch(l -> "data onComplete".equals(l.msg)));
		game.login();
		Intent auth = shadowOf(game).getNextStartedActivity();
		assertEquals(AuthPageActivity.class.getName(), auth.getComponent().getClassName());
		// Robolectric only records the started intent. The test therefore builds the activity from
		// that intent itself and idles the looper so its posted setup runs before the slide
		// checks.
		Activity page = Robolectric.buildActivity(AuthPageActivity.class, auth).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		slideLeftAndBack(page, "xy_left_secondcheck_img", "xy_right_secondcheck_img", "xy_secondcheck_ly");
	}

	@Test
	public void webPageArrowsSlideTheirBoxAndTellThePage() {
		ExampleGameActivity game = startGame();
		// openCenter returns only after the page check loaded some URL into the WebView.
		AccountCenterWeb center = openCenter(game, 1);
		shadowOf(Looper.getMainLooper()).idle();
		slideLeftAndBack(center, "xy_left_activity_img", "xy_right_activity_img", "xy_activity_ly");
		// The page is told the panel's side through postWebviewOritation. After the round trip,
		// the last click was the right arrow, which sent '1'. A single left click then sends '0'.
		assertEquals("javascript:postWebviewOritation('1')", shadowOf(webView(center)).getLastLoadedUrl());
		center.findViewById(ResourceUtil.getId(center, "xy_left_activity_img")).performClick();
		assertEquals("javascript:postWebviewOritation('0')", shadowOf(webView(center)).getLastLoadedUrl());

		// the cashier, for a player who logged in and passed real-name
		loginByName(game);
		// Passing real-name here stores the pay real-name status; without it, game.pay() opens the
		// real-name dialog instead of starting PayUnionActivity.
		RealNameIdentity realName = waitForDialog(RealNameIdentity.class);
		type(realName, "xy_realname_et_name", "张三");
		type(realName, "xy_realname_et_id", "11010519491231002X");
		click(realName, "xy_realname_btn_submit");
		waitFor("real-name", () -> SharedPreferencesHelper.getInstance().getPayRealNameStatus(game));
		game.pay();
		Intent pay = shadowOf(game).getNextStartedActivity();
		assertEquals(PayUnionActivity.class.getName(), pay.getComponent().getClassName());
		// The cashier uses the same arrow and panel id names as the account centre, so the same
		// helper checks it.
		Activity cashier = Robolectric.buildActivity(PayUnionActivity.class, pay).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		slideLeftAndBack(cashier, "xy_left_activity_img", "xy_right_activity_img", "xy_activity_ly");
	}
}
