/*
 * Robolectric tests of the RealNameIdentity dialog, reached after a password login or from pay. An
 * accepted submission reports an age code to the game through onqueryAntiAddictionCallback and
 * stores the pay real-name status. Invalid input only gives a toast and sends no request. After a
 * password login, an accepted check also opens SaveAccountDialog with the account and password;
 * from pay it does not.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.dialog.SaveAccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Real-name verification, from the login and from pay. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {

	/**
	 * Two ID numbers that the backend answers with code 40 and code 41, as the tests below assert.
	 */
	static final String ADULT_ID = "110105199003070017", MINOR_ID = "110105201501010017";

	@Test
	public void verifiedAdultAfterPasswordLoginIsReportedAndItsAccountSaved() {
		ExampleGameActivity game = startGame();
		String name = loginByName(game).username;
		RealNameIdentity dialog = waitForDialog(RealNameIdentity.class);
		type(dialog, "xy_realname_et_name", "张三");
		type(dialog, "xy_realname_et_id", ADULT_ID);
		click(dialog, "xy_realname_btn_submit");

		waitForCallback(game, "onqueryAntiAddictionCallback 40 已成年");
		// The most recent identity report the backend received must carry the typed name and card
		// number.
		BackendServer.IdentityReport report = backend().getIdentityReports().get(backend().getIdentityReports().size() - 1);
		assertEquals("张三", report.trueName);
		assertEquals(ADULT_ID, report.cardNo);
		assertTrue(SharedPreferencesHelper.getInstance().getPayRealNameStatus(game));
		assertFalse(dialog.isShowing());
		SaveAccountDialog saved = waitForDialog(SaveAccountDialog.class);
		assertEquals("账号： " + name, text(saved, "xy_showinfo_account"));
		// The password is the "pass765" that newAccount gives every new account.
		assertEquals("密码： pass765", text(saved, "xy_showinfo_password"));
		waitForToast("账号密码已保存到相册");
		boolean[] confirmed = {false};
		// A listener set after the dialog is shown still fires on the confirm click, and only
		// then.
		saved.setConfirmListener(() -> confirmed[0] = true);
		assertFalse(confirmed[0]);
		click(saved, "xy_showinfo_define");
		assertFalse(saved.isShowing());
		assertTrue(confirmed[0]);
	}

	@Test
	public void anEmptyAgeInTheAnswerIsAMinors() {
		ExampleGameActivity game = startGame();
		loginByName(game);
		RealNameIdentity dialog = waitForDialog(RealNameIdentity.class);
		// With the age unknown, the backend answers without an age, and the SDK reports it as a
		// minor (41). The finally block restores normal answers for later tests in the same
		// process.
		backend().setAgeUnknown(true);
		try {
			submit(dialog, "张三", ADULT_ID);
			waitForCallback(game, "onqueryAntiAddictionCallback 41 未成年");
		} finally {
			backend().setAgeUnknown(false);
		}
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inputChecksGiveTheirMessagesAndSendNothing() {
		ExampleGameActivity game = startGame();
		game.pay();
		RealNameIdentity dialog = waitForDialog(RealNameIdentity.class);
		// The request count is taken first, and every rejected submission must leave it unchanged.
		// The cases are an empty name, Latin letters, a trailing middle dot (whose message ends
		// with a period), a single character, and a 17-digit ID.
		int sent = backend().getRequests().size();
		assertEquals("姓名和身份证号不能为空", submit(dialog, "", ADULT_ID));
		assertEquals("姓名不合法，请重新输入", submit(dialog, "Zhang San", ADULT_ID));
		assertEquals("姓名不合法，请重新输入.", submit(dialog, "张·", ADULT_ID));
		assertEquals("姓名不合法，请重新输入", submit(dialog, "张", ADULT_ID));
		assertEquals("身份证号不合法", submit(dialog, "阿依·古丽", "11010519900307001"));
		assertEquals(sent, backend().getRequests().size());
		assertTrue(dialog.isShowing());
	}

	/** From pay (no password, so no saved-account step): a refusal, then a minor. */
	@Test
	public void payDetourReportsRefusalThenMinor() {
		ExampleGameActivity game = startGame();
		loginByName(game);
		game.pay();
		RealNameIdentity dialog = waitForDialog(RealNameIdentity.class);
		game.received.clear();
		// The backend rejects this ID. The result is a toast and code 47, the dialog stays open
		// and no status is stored. The minor ID that follows closes the dialog and stores the
		// status.
		submit(dialog, "李四", "110105199003070018");
		waitForToast("身份证号码无效，请核对后重新输入");
		assertEquals("onqueryAntiAddictionCallback 47 未实名", game.received.get(0));
		assertTrue(dialog.isShowing());
		assertFalse(SharedPreferencesHelper.getInstance().getPayRealNameStatus(game));

		submit(dialog, "李四", MINOR_ID);
		waitForCallback(game, "onqueryAntiAddictionCallback 41 未成年");
		assertFalse(dialog.isShowing());
		assertTrue(SharedPreferencesHelper.getInstance().getPayRealNameStatus(game));
		assertFalse(ShadowDialog.getLatestDialog() instanceof SaveAccountDialog);
	}

	private static String submit(RealNameIdentity dialog, String name, String id) {
		type(dialog, "xy_realname_et_name", name);
		type(dialog, "xy_realname_et_id", id);
		click(dialog, "xy_realname_btn_submit");
		return ShadowToast.getTextOfLatestToast();
	}
}
