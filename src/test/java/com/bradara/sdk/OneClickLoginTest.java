/*
 * Drives one-click login end to end under Robolectric. startWithSim sets the SIM, and game.login()
 * starts AuthPageActivity. openAuthPage builds that activity from the captured intent, because
 * Robolectric only records the start. Views are found by resource name through ResourceUtil and
 * clicked, and outcomes are read from the backend's request log, the game's callbacks, the UserDao
 * table and the dialogs shown.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.mob.secverify.AuthPageActivity;
import com.mob.secverify.ui.AgreementPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** One-click login with the SIM's number through the MobTech stand-in's auth page. */
@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {

	@Test
	public void oneClickLoginLogsInWithTheSimNumber() {
		ExampleGameActivity game = startWithSim("46001", "13712340001");
		Activity page = openAuthPage(game);
		// With operator 46001, the page names 中国联通 as the provider.
		assertEquals("中国联通提供认证服务", ((TextView) view(page, "xy_secondcheck_platform")).getText().toString());

		// Clicking before the agreement box is ticked only shows a toast, and no verify request
		// reaches the backend.
		view(page, "xy_secondcheck_login").performClick();
		waitForToast("请阅读并同意隐私协议");
		assertNull(backend().lastRequest("/user/get-phone-second-verify"));

		((CheckBox) view(page, "xy_secondcheck_agreebtn")).setChecked(true);
		view(page, "xy_secondcheck_login").performClick();
		waitForCallback(game, "onLoginCallback");
		assertTrue(page.isFinishing());
		// The verify request carries the CUCC operator tag, and the row flagged _LAST_LOGIN_FLAG=1
		// stores the SIM number as its account and the same uid that /user/login received.
		BackendServer.Request verify = backend().lastRequest("/user/get-phone-second-verify");
		assertEquals("CUCC", verify.params.get("operator"));
		UserBean saved = new UserDao().query("_LAST_LOGIN_FLAG", "1");
		assertEquals("13712340001", saved.account);
		assertEquals(backend().lastRequest("/user/login").params.get("uid"), saved.uid);
	}

	@Test
	public void anEmptyAgeIsAMinors() {
		// The age toggle is reset in finally, so a failing assertion cannot leave later tests with
		// an unknown age; while it is on, the anti-addiction callback reports 41 and 未成年.
		backend().setAgeUnknown(true);
		try {
			ExampleGameActivity game = startWithSim("46001", "13712340004");
			Activity page = openAuthPage(game);
			((CheckBox) view(page, "xy_secondcheck_agreebtn")).setChecked(true);
			view(page, "xy_secondcheck_login").performClick();
			waitForCallback(game, "onqueryAntiAddictionCallback 41 未成年");
		} finally {
			backend().setAgeUnknown(false);
		}
	}

	@Test
	public void agreementLinkAndOtherLoginLeaveThePage() {
		ExampleGameActivity game = startWithSim("46000", "13712340002");
		Activity page = openAuthPage(game);
		TextView agreement = (TextView) view(page, "xy_secondcheck_user_agreement");
		Spanned text = (Spanned) agreement.getText();
		// Clicks the clickable span over the first character of the terms title; AgreementPage is
		// built from the intent this records, and its first content child is a WebView that loads
		// the terms URL.
		int at = text.toString().indexOf("《中国移动认证服务条款》");
		text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agreement);
		Intent intent = shadowOf(page).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(AgreementPage.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://wap.cmpassport.com/resources/html/contract.html", shadowOf(web).getLastLoadedUrl());

		// The other-login button finishes the auth page and opens LoginSelect.
		view(page, "xy_secondcheck_otherlogin").performClick();
		waitForDialog(LoginSelect.class);
		assertTrue(page.isFinishing());
	}

	@Test
	public void simWithoutOperatorGoesToLoginSelect() {
		// With an empty operator string, login makes no one-click attempt: it opens LoginSelect
		// and starts no activity.
		ExampleGameActivity game = startWithSim("", "13712340003");
		game.login();
		waitForDialog(LoginSelect.class);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** The first login opens the auth page; it is launched as Android would. */
	private static Activity openAuthPage(ExampleGameActivity game) {
		game.login();
		// The intent must exist and name AuthPageActivity, otherwise the test fails before
		// building the page.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertNotNull("no auth page started", intent);
		assertEquals(AuthPageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AuthPageActivity.class, intent).setup().get();
	}

	private static View view(Activity page, String idName) {
		// IDs are resolved by name at runtime, so a renamed layout id fails here with its name in
		// the message.
		View v = page.findViewById(ResourceUtil.getId(page, idName));
		assertNotNull("no view " + idName, v);
		return v;
	}
}
