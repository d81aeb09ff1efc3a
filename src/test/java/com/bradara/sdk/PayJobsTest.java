/*
 * Robolectric tests of GameSDK.pay and what follows it. They cover the order of the parameter
 * checks shown as toasts, and the cashier URL built from PayParams and the logged-in account. They
 * also cover the PayUnionActivity WebView with its "WebViewJs" bridge, results reported to the
 * game as onPayCallback lines, and the PayDialog and ExitDailog dialogs. Most tests first log in
 * and pass real-name through verifiedPlayer, because pay otherwise leads to the real-name dialog.
 * Static and SDK-wide settings are reset around each test because the process is shared.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.bean.PayParams;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.view.JSplugin;
import com.bradara.sdk.view.dialog.ExitDailog;
import com.bradara.sdk.view.dialog.PayDialog;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.web.PayUnionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Pay's checks, the cashier, the pay results and the two pay dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	@Before
	public void freshPayStatus() {
		JSplugin.isHasPayStatus = false; // static: a new process starts without a pay result
	}

	/**
	 * payOpensTheCashierWithItsParams switches to landscape. Running this reset after every test
	 * restores portrait even when that test fails partway.
	 */
	@After
	public void portrait() {
		GameSDK.getInstance().getSDKParams().put("isLandscape", "false");
	}

	@Test
	public void payChecksItsParamsInOrder() {
		ExampleGameActivity game = startGame();
		PayParams params = new PayParams();
		assertEquals("服务器id不能为空", pay(game, params));
		params.setServerId("1");
		assertEquals("服务器名称不能为空", pay(game, params));
		params.setServerName("一区");
		assertEquals("角色名称不能为空", pay(game, params));
		params.setRoleName("勇者");
		assertEquals("角色id不能为空", pay(game, params));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void payOpensTheCashierWithItsParams() {
		ExampleGameActivity game = startGame();
		verifiedPlayer(game);
		PayParams params = new PayParams();
		params.setServerId("1");
		params.setServerName("一区");
		params.setRoleId("1001");
		params.setRoleName("勇者");
		params.setProductDesc("月卡");
		params.setPrice(30);
		params.setExtension("ext-9");
		pay(game, params);
		Intent intent = shadowOf(game).getNextStartedActivity();
		String url = intent.getStringExtra(ConstantValue.PAYPARAMSURL);
		Uri uri = Uri.parse(url);
		// The URL targets the local backend on PORT. Money is the price as float text, so 30 gives
		// "30.0". Both product_name and product_desc come from productDesc, and the extension
		// fills both cp_order_no and cp_pass_through.
		assertTrue(url.startsWith("http://127.0.0.1:" + PORT + "/pay/cashier?"));
		assertEquals("月卡", uri.getQueryParameter("product_name"));
		assertEquals("月卡", uri.getQueryParameter("product_desc"));
		assertEquals("ext-9", uri.getQueryParameter("cp_order_no"));
		assertEquals("30.0", uri.getQueryParameter("money"));
		assertEquals("ext-9|DemoGame", uri.getQueryParameter("cp_pass_through") + "|" + uri.getQueryParameter("app_name"));
		// uid and access_token must equal what the login stored in SharedPreferencesHelper.
		assertEquals(SharedPreferencesHelper.getInstance().getAccountUid(game), uri.getQueryParameter("uid"));
		assertEquals(SharedPreferencesHelper.getInstance().getAccountToken(game), uri.getQueryParameter("access_token"));
		PayUnionActivity cashier = Robolectric.buildActivity(PayUnionActivity.class, intent).setup().get();
		// The cashier loads the intent's URL unchanged and registers a JSplugin under "WebViewJs"
		// for the page's calls.
		assertEquals(url, shadowOf(cashier.wv).getLastLoadedUrl());
		assertTrue(shadowOf(cashier.wv).getJavascriptInterface("WebViewJs") instanceof JSplugin);

		// With isLandscape "true", the path becomes /pay/cashier-landscape. A null description
		// makes product_name fall back to a fixed default, and a null extension gives an empty
		// cp_pass_through.
		GameSDK.getInstance().getSDKParams().put("isLandscape", "true");
		params.setProductDesc(null);
		params.setExtension(null);
		pay(game, params);
		uri = Uri.parse(shadowOf(game).getNextStartedActivity().getStringExtra(ConstantValue.PAYPARAMSURL));
		assertEquals("/pay/cashier-landscape", uri.getPath());
		assertEquals("钻石", uri.getQueryParameter("product_name"));
		assertEquals("", uri.getQueryParameter("cp_pass_through"));
	}

	@Test
	public void synCallbackAsksTheOrderOverHttps() throws Exception {
		ExampleGameActivity game = startGame();
		verifiedPlayer(game);
		game.pay();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// loadCashierPage fetches the cashier URL directly, which makes the backend create the
		// order used below.
		BackendServer.Order order = loadCashierPage(intent);

		// redirect sends the order number over the bridge and then navigates to syn-callback. The
		// SDK then queries /product/query with that number. An unpaid order reports code 11 and
		// finishes the cashier; after markOrderPaid, the same steps report code 10.
		PayUnionActivity cashier = redirect(intent, order.no);
		waitForCallback(game, "onPayCallback 11:支付失败");
		assertTrue(cashier.isFinishing());
		assertEquals(order.no, backend().lastRequest("/product/query").params.get("no"));

		backend().markOrderPaid(order.no);
		redirect(intent, order.no);
		waitForCallback(game, "onPayCallback 10:支付成功");
	}

	@Test
	public void bridgeCallsAndATouchOutsideReportTheirResults() {
		ExampleGameActivity game = startGame();
		verifiedPlayer(game);
		game.pay();
		Intent intent = shadowOf(game).getNextStartedActivity();
		PayUnionActivity cashier = Robolectric.buildActivity(PayUnionActivity.class, intent).setup().get();
		// The received list is cleared so only the touch's result is compared. With no pay result
		// yet, a touch outside reports cancel code 33 and finishes the cashier.
		game.received.clear();
		touchOutside(cashier);
		assertEquals("[onPayCallback 33:支付取消]", game.received.toString());
		assertTrue(cashier.isFinishing());

		cashier = Robolectric.buildActivity(PayUnionActivity.class, intent).setup().get();
		// a link on the cashier's host opens in it, one to another site outside it
		String onHost = intent.getStringExtra(ConstantValue.PAYPARAMSURL) + "&step=2";
		shadowOf(cashier.wv).getWebViewClient().shouldOverrideUrlLoading(cashier.wv, onHost);
		shadowOf(cashier.wv).getWebViewClient().shouldOverrideUrlLoading(cashier.wv, "https://example.com/help");
		assertEquals(onHost, shadowOf(cashier.wv).getLastLoadedUrl());
		assertEquals("https://example.com/help", shadowOf(cashier).getNextStartedActivity().getDataString());
		JSplugin js = (JSplugin) shadowOf(cashier.wv).getJavascriptInterface("WebViewJs");
		// Without a preset PayTask result, alipayCallBack reports failure (11). After
		// setNextResultForTest with status "9000", it reports success (10).
		js.alipayCallBack("out_trade_no=1&total_amount=6.0");
		waitForCallback(game, "onPayCallback 11:支付失败");
		PayTask.setNextResultForTest("9000", "paid", "");
		js.alipayCallBack("out_trade_no=1&total_amount=6.0");
		waitForCallback(game, "onPayCallback 10:支付成功");
		game.received.clear();
		touchOutside(cashier); // paid: closing adds no result
		// payMoneyCallback "0" reports failure and "1" reports success. paySuccessCallBack passes
		// the amount on as the result. The expected list on the next line holds these three in
		// call order, and nothing from the touch, since the cashier was already paid.
		js.payMoneyCallback("0");
		js.payMoneyCallback("1");
		js.paySuccessCallBack("6.0", "1");
		assertEquals("[onPayCallback 11:支付失败, onPayCallback 10:支付成功, onPayCallback 6.0]", game.received.toString());

		// youxifan closes an unpaid cashier as failed, a paid one with no further result
		GameSDK.getInstance().getSDKParams().put("ctype", "youxifan");
		game.received.clear();
		// An unpaid cashier closed by a touch gives 11. The second cashier is marked paid by
		// payMoneyCallback("1"), which itself gives 10, and its touch then adds nothing.
		touchOutside(Robolectric.buildActivity(PayUnionActivity.class, intent).setup().get());
		cashier = Robolectric.buildActivity(PayUnionActivity.class, intent).setup().get();
		((JSplugin) shadowOf(cashier.wv).getJavascriptInterface("WebViewJs")).payMoneyCallback("1");
		touchOutside(cashier);
		assertEquals("[onPayCallback 11:支付失败, onPayCallback 10:支付成功]", game.received.toString());
	}

	/** A tap outside the cashier's views: down, move and up, none of them taken by a view. */
	private static void touchOutside(PayUnionActivity cashier) {
		// All three events share one timestamp and the point (1,1). Idling afterwards runs the
		// cashier's posted close and callback before the caller asserts.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			cashier.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void payDialogLoadsAReachablePageAndCloses() {
		ExampleGameActivity game = startGame();
		// The dialog checks the page before loading it, so the test waits until some URL is
		// loaded. A reachable page loads itself, while the /pay/none address below ends in the
		// bundled error.html.
		PayDialog dialog = new PayDialog(game, ConstantValue.XYPAYURL, 600, 800, true);
		dialog.show();
		waitFor("page check", () -> shadowOf(dialog.wv).getLastLoadedUrl() != null);
		assertEquals(ConstantValue.XYPAYURL, shadowOf(dialog.wv).getLastLoadedUrl());
		assertTrue(shadowOf(dialog.wv).getJavascriptInterface("WebViewJs") instanceof JSplugin);
		// a link on the pay host opens in the dialog, one to another site outside it
		shadowOf(dialog.wv).getWebViewClient().shouldOverrideUrlLoading(dialog.wv, ConstantValue.URLHOST + "/pay/result");
		shadowOf(dialog.wv).getWebViewClient().shouldOverrideUrlLoading(dialog.wv, "https://example.com/help");
		assertEquals(ConstantValue.URLHOST + "/pay/result", shadowOf(dialog.wv).getLastLoadedUrl());
		assertEquals("https://example.com/help", shadowOf(game).getNextStartedActivity().getDataString());
		// Only the close view is used here; the dialog must no longer be showing afterwards.
		click(dialog, "xy_paydialog_close_webview");
		assertFalse(dialog.isShowing());

		PayDialog missing = new PayDialog(game, ConstantValue.URLHOST + "/pay/none", 600, 800, true);
		missing.show();
		waitFor("page check", () -> shadowOf(missing.wv).getLastLoadedUrl() != null);
		assertEquals("file:///android_asset/error.html", shadowOf(missing.wv).getLastLoadedUrl());
	}

	@Test
	public void exitDialogClosesOnlyByItsNegativeButton() {
		// A click on the positive button leaves the dialog showing; only the negative button
		// dismisses it.
		ExitDailog dialog = new ExitDailog(startGame());
		dialog.show();
		click(dialog, "xy_exitdialog_positive");
		assertTrue(dialog.isShowing());
		click(dialog, "xy_exitdialog_negative");
		assertFalse(dialog.isShowing());
	}

	/** Logs a new account in and verifies it as an adult in the dialog the login opens. */
	private static void verifiedPlayer(ExampleGameActivity game) {
		// Waiting for the adult callback also means the pay real-name status is stored, so a later
		// pay() starts the cashier.
		loginByName(game);
		RealNameIdentity dialog = waitForDialog(RealNameIdentity.class);
		type(dialog, "xy_realname_et_name", "王五");
		type(dialog, "xy_realname_et_id", RealNameJobsTest.ADULT_ID);
		click(dialog, "xy_realname_btn_submit");
		waitForCallback(game, "onqueryAntiAddictionCallback 40 已成年");
	}

	/**
	 * Returns the latest toast of the test. If pay shows none, this can be a toast left from an
	 * earlier step.
	 */
	private static String pay(ExampleGameActivity game, PayParams params) {
		GameSDK.getInstance().pay(game, params);
		return ShadowToast.getTextOfLatestToast();
	}
}
