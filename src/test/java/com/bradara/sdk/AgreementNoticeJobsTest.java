/*
 * Drives the SDK's secondary dialogs under Robolectric against BackendServer. It covers the
 * agreement links from the login, password-login, register and real-name dialogs, the guide and
 * copy dialogs, the error-log upload and the update prompt without a URL. Each test starts its own
 * game with startGame, then checks what the dialogs show and which requests BackendServer
 * recorded. readAgreement is the shared step for every agreement link: the linking dialog hides
 * while the agreement shows, and the agreement's back button is pressed at the end so the test can
 * wait for the linking dialog again.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.view.dialog.AgreementDialog;
import com.bradara.sdk.view.dialog.CopyDialog;
import com.bradara.sdk.view.dialog.GuideUserAgreeDialog;
import com.bradara.sdk.view.dialog.Login;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.dialog.Register;
import com.bradara.sdk.view.dialog.updateGameDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

/** Beyond the login's path (LoginJobsTest): agreements, the guide and copy dialogs, the error log, the update prompt without a URL. */
@RunWith(RobolectricTestRunner.class)
public class AgreementNoticeJobsTest {

	/** Opens the agreement from the link, checks its fetched page and title, and goes back. */
	private static void readAgreement(Dialog from, String link, String path, String title, String text) {
		click(from, link);
		AgreementDialog agreement = waitForDialog(AgreementDialog.class);
		// The linking dialog is hidden rather than left under the agreement; the callers wait for
		// it to show again after back.
		assertFalse(from.isShowing());
		// The agreement text is fetched, so the check polls until the expected phrase appears
		// instead of reading the content once.
		waitFor(title, () -> text(agreement, "xy_agreedialog_terms_tv_content").contains(text));
		assertEquals(title, text(agreement, "xy_layouttop_text"));
		// The recorded request for this agreement's path must be a GET, which ties the shown text
		// to a fetch from BackendServer.
		assertEquals("GET", backend().lastRequest(path).method);
		click(agreement, "back");
	}

	@Test
	public void agreementsShowTheirPagesAndBackReopensTheDialog() {
		ExampleGameActivity game = startGame();
		game.login();
		readAgreement(waitForDialog(LoginSelect.class), "xy_loginselect_tv_user_agreement", "/agreement/user", "用户协议", "注册或登录即表示您同意本协议");
		click(waitForDialog(LoginSelect.class), "xy_loginselect_pwd_login");
		readAgreement(waitForDialog(Login.class), "xy_login_tv_user_implic", "/agreement/privacy", "隐私条款", "仅用于账号登录");
		click(waitForDialog(Login.class), "xy_login_register");
		readAgreement(waitForDialog(Register.class), "xy_register_tv_user_agreement", "/agreement/user", "用户协议", "妥善保管账号");
		// Back from Register leads to LoginSelect, which the next step waits for.
		click(waitForDialog(Register.class), "back");

		// after a login the real-name dialog links the anti-addiction policy
		click(waitForDialog(LoginSelect.class), "xy_loginselect_pwd_login");
		// logIn with a newAccount completes a login, after which the real-name dialog comes up
		// instead of the login dialogs.
		logIn(waitForDialog(Login.class), newAccount());
		readAgreement(waitForDialog(RealNameIdentity.class), "xy_realname_specific_policy", "/agreement/anti", "防沉迷政策", "须完成实名认证");
		// Back from the anti-addiction policy must return to the real-name dialog, since
		// readAgreement's back is its last step.
		waitForDialog(RealNameIdentity.class);
	}

	@Test
	public void guideDialogConfirmRunsItsCallbackCancelOnlyCloses() {
		ExampleGameActivity game = startGame();
		AtomicInteger agreed = new AtomicInteger();
		GuideUserAgreeDialog guide = new GuideUserAgreeDialog(game, 250, 130);
		// The callback counts confirms, so the counts below show that cancel closes the dialog
		// without running it.
		guide.setAgreeChioceStatusCallback(agreed::incrementAndGet);
		guide.show();
		click(guide, "xy_guideuseragree_cancel_agree");
		assertFalse(guide.isShowing());
		assertEquals(0, agreed.get());
		// The same instance is shown again, so the callback set above is still in place for the
		// confirm.
		guide.show();
		click(guide, "xy_guideuseragree_confirm_agree");
		assertFalse(guide.isShowing());
		assertEquals(1, agreed.get());
	}

	@Test
	public void copyDialogCopiesTheValueAndTheErrorLogIsSentSigned() {
		ExampleGameActivity game = startGame();
		CopyDialog copy = new CopyDialog(game, "QQ群: 650650650");
		copy.show();
		assertEquals("QQ群: 650650650", text(copy, "xy_copydialog_tv_content"));
		click(copy, "xy_copydialog_btn_confirm");
		assertFalse(copy.isShowing());
		ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the digits after the label are copied, not the whole text the dialog shows.
		assertEquals("650650650", cm.getPrimaryClip().getItemAt(0).getText().toString());

		// the log host is fixed in ConstantValue; the test points it at the stand-in
		String logUrl = ConstantValue.ERROR_LOG_URL;
		ConstantValue.ERROR_LOG_URL = "http://127.0.0.1:" + PORT + "/sdk_error_log.php";
		AtomicReference<JSONObject> answer = new AtomicReference<>();
		try {
			HashMap<String, Object> params = new HashMap<>();
			params.put("error", "NullPointerException at JSplugin");
			HttpUtil.uploadErrorLog(game, new NetHttpUtil.DataCallback<JSONObject>() {
				public void callbackSuccess(JSONObject json) {
					answer.set(json);
				}

				public void callbackError(String error) {
					// Any error answer from the upload fails the test.
					fail(error);
				}
			}, params);
			waitFor("error log answer", () -> answer.get() != null);
		} finally {
			ConstantValue.ERROR_LOG_URL = logUrl;
		}
		assertEquals("0", answer.get().optString("code"));
		BackendServer.Request log = backend().lastRequest("/sdk_error_log.php");
		assertEquals("NullPointerException at JSplugin", log.params.get("error"));
		// The request carries action as the literal text null, since params holds no action entry.
		assertEquals("null", log.params.get("action"));
		// rest is only checked to be present; its value is not asserted.
		assertNotNull(log.params.get("rest"));
	}

	@Test
	public void updatePromptWithoutADownloadUrlSaysSo() {
		updateGameDialog noUrl = new updateGameDialog(startGame());
		noUrl.show();
		click(noUrl, "xy_updatagame_confirm");
		// A freshly built updateGameDialog has no download URL, so confirm gives this toast
		// instead of starting a download.
		waitForToast("当前下载url为空,请配置落地页");
	}
}
