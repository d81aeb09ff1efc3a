/*
 * Calls the JSplugin methods that account-centre pages reach through the WebViewJs JavaScript
 * interface, directly from Java, and checks their effects. Those effects are clipboard text,
 * toasts, started intents, stored message flags, a broadcast, UserModel's purse coin and the
 * page's call-permission handling. Each test opens an AccountCenterWeb with openCenter, and js()
 * fetches the interface object that page registered on its WebView. Started intents are read from
 * the page's shadow one at a time, so their order matters.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.model.UserModel;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.view.JSplugin;
import com.bradara.sdk.view.web.AccountCenterWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

/** What the account-centre pages ask of the SDK through the WebViewJs bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeJobsTest {

	private static JSplugin js(AccountCenterWeb page) {
		// The cast holds only while the page registers a JSplugin under the name WebViewJs.
		return (JSplugin) shadowOf(webView(page)).getJavascriptInterface("WebViewJs");
	}

	private static String clip() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip as text; the tests compare it after each copy.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void copiesCodesToTheClipboard() {
		JSplugin js = js(openCenter(startGame(), 3));
		// A verification code is copied and the success toast shown.
		js.jsCopyVerificationCallBack("8848");
		waitForToast("复制成功");
		assertEquals("8848", clip());
		js.jsCopyGiftCode("GIFT-65");
		assertEquals("GIFT-65", clip());
		// An empty gift code copies nothing: the clip keeps GIFT-65 and a failure toast is shown.
		js.jsCopyGiftCode("");
		waitForToast("复制失败,请手动输入");
		assertEquals("GIFT-65", clip());
	}

	@Test
	public void monthCardAndInvitationOpenTheBoxApp() {
		AccountCenterWeb page = openCenter(startGame(), 1);
		JSplugin js = js(page);
		// Empty parameters stop both jumps with a toast before any intent is started.
		js.jsGotoMonthCardBoxHtml("");
		waitForToast("月卡参数为空，无法跳转");
		js.jsGotoinvitationBoxHtml("");
		waitForToast("邀请参数为空，无法跳转");

		// not installed: the box's landing page opens in the browser
		String landing = "http://127.0.0.1:" + PORT + "/box/landing";
		// With the box package not installed, both calls open the same landing URL with
		// ACTION_VIEW, and their parameters are not appended.
		js.jsGotoMonthCardBoxHtml("?card=1");
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(landing, open.getDataString());
		js.jsGotoinvitationBoxHtml("?code=7");
		assertEquals(landing, shadowOf(page).getNextStartedActivity().getDataString());

		// Installing this package name switches both calls to starting its MainActivity.
		String box = "com.hnrc.dldl_01.xyoffical.m014";
		PackageInfo info = new PackageInfo();
		info.packageName = box;
		shadowOf(page.getPackageManager()).installPackage(info);
		String cdn = "http://127.0.0.1:" + PORT + "/box/dist/#/";
		js.jsGotoMonthCardBoxHtml("?card=1");
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(box, intent.getComponent().getPackageName());
		assertEquals(box + ".MainActivity", intent.getComponent().getClassName());
		// The parameter string is appended to the CDN base plus a page name, monthCard or
		// myInvitation, and each result goes in its own extra.
		assertEquals(cdn + "monthCard?card=1", intent.getStringExtra("MonthCard"));
		js.jsGotoinvitationBoxHtml("?code=7");
		assertEquals(cdn + "myInvitation?code=7", shadowOf(page).getNextStartedActivity().getStringExtra("invitationBox"));
	}

	@Test
	public void messageStatusRedPointAndPurseCoin() {
		AccountCenterWeb page = openCenter(startGame(), 2);
		JSplugin js = js(page);
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
		// All three flags are set true first, so each callback's clearing can be seen.
		prefs.setCouponMessageStatus(page, true);
		prefs.setGiftMessageStatus(page, true);
		prefs.setUnReadMessageStatus(page, true);
		// Status 1 clears only the coupon flag, leaving the gift flag; statuses 2 and 3 then clear
		// the gift and unread flags.
		js.floatballMessageStatusCallback("1");
		assertFalse(prefs.getCouponMessageStatus(page));
		assertTrue(prefs.getGiftMessageStatus(page));
		js.floatballMessageStatusCallback("2");
		js.floatballMessageStatusCallback("3");
		assertFalse(prefs.getGiftMessageStatus(page));
		assertFalse(prefs.getUnReadMessageStatus(page));

		js.unreadMessage();
		// unreadMessage sends a broadcast with this action, which is the first broadcast the
		// application recorded.
		assertEquals("ACTION_CHANGE_REDPOINT_RECEIVER",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		AtomicReference<Object> seen = new AtomicReference<>();
		// The observer records the purse coin each time UserModel notifies it.
		UserModel.getInstance().addObserver((o, arg) -> seen.set(((UserModel) o).getPursecoin()));
		js.js65RechargeSuccess("120");
		// The recharge-success update is waited for, while refreshPursecoin is checked at once
		// below.
		waitFor("purse coin", () -> "120".equals(seen.get()));
		js.refreshPursecoin("95");
		assertEquals("95", seen.get());
	}

	@Test
	public void pageUtilitiesLinksDownloadFileChooserReloadAndClose() {
		ExampleGameActivity game = startGame();
		AccountCenterWeb page = openCenter(game, 1);
		ShadowActivity shadow = shadowOf(page);
		JSplugin js = js(page);
		// sendCaseNumber opens its URL as an ACTION_VIEW intent.
		js.sendCaseNumber("http://beian.example/case/65");
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://beian.example/case/65", view.getDataString());

		String apk = "http://127.0.0.1:" + PORT + "/download";
		// The download listener asks first with an AlertDialog; only the URL and the mimetype
		// matter here.
		shadowOf(webView(page)).getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 1);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否开启下载", shadowOf(prompt).getMessage().toString());
		// The positive button starts a view intent on the download URL.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(apk, shadow.getNextStartedActivity().getDataString());

		AtomicReference<Uri[]> chosen = new AtomicReference<>();
		// A minimal FileChooserParams asking for images; createIntent returns null, so the chooser
		// intent checked below is built by the page.
		WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] {"image/*"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
		ValueCallback<Uri[]> callback = chosen::set;
		// true means the client keeps the callback and answers it once a result comes back.
		assertTrue(shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), callback, params));
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The result's data URI is handed to the callback as its only entry.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
		assertEquals("content://media/external/images/7", chosen.get()[0].toString());

		String link2 = "http://127.0.0.1:" + PORT + "/center/link2?gid=345";
		// onPageFinished records link2 as the current page, which reLoad then loads again.
		shadowOf(webView(page)).getWebViewClient().onPageFinished(webView(page), link2);
		js.reLoad();
		waitFor("reload", () -> link2.equals(shadowOf(webView(page)).getLastLoadedUrl()));

		// jsCloseWeb, jsPayClose and gameRecharge each finish their page, and gameRecharge also
		// toasts its text.
		js.jsCloseWeb();
		assertTrue(page.isFinishing());
		AccountCenterWeb pay = openCenter(game, 5);
		js(pay).jsPayClose();
		assertTrue(pay.isFinishing());
		AccountCenterWeb recharge = openCenter(game, 5);
		js(recharge).gameRecharge("充值成功");
		waitForToast("充值成功");
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void customerServiceCallAsksForThePermissionThenDials() {
		AccountCenterWeb page = openCenter(startGame(), 4);
		JSplugin js = js(page);
		// The number has spaces at both ends; the call intent below carries it trimmed.
		js.getPhoneNum(" 400-800-6565 ");
		ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
		shadowOf(page).clearNextStartedActivities();
		// When the permission is denied, a toast is shown and no call intent is started.
		page.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		waitForToast("请允许拨号权限后再试");
		assertNull(shadowOf(page).getNextStartedActivity());
		// A grant under request code 1 dials the number from the earlier getPhoneNum call.
		page.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-6565", call.getDataString());

		// With CALL_PHONE already held, getPhoneNum dials at once without asking.
		shadowOf(page).grantPermissions(Manifest.permission.CALL_PHONE);
		js.getPhoneNum("400-800-1234");
		assertEquals("tel:400-800-1234", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void qqServiceOpensTheBrowser() {
		AccountCenterWeb page = openCenter(startGame(), 4);
		JSplugin js = js(page);
		// No activity resolves the wpa URL yet, so the player is told to get a browser.
		js.getOpenQQ("800065065");
		waitForToast("请下载浏览器");

		Intent wpa = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=800065065"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Main";
		// One browser that is not com.android.browser resolves the URL, which leads to a chooser
		// with a browser-choice title wrapping the same URL.
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(wpa, browser);
		// The leading space is trimmed before the URL is built, since the chooser's data still
		// equals wpa's.
		js.getOpenQQ(" 800065065");
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("请选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(wpa.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

		// The same ResolveInfo is changed to the stock com.android.browser, which opens the URL
		// directly with no chooser.
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "com.android.browser.BrowserActivity";
		js.getOpenQQ("800065065");
		assertEquals(wpa.getData(), shadowOf(page).getNextStartedActivity().getData());
	}
}
