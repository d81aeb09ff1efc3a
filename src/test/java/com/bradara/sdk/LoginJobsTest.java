/*
 * Exercises the SDK's login paths against BackendServer: notice and dispatch, quick login, phone
 * and SMS code, name and password, registration, phone registration, password finding and reset,
 * and sub-accounts. Each test drives the dialogs, then checks three records: the lines the game
 * received, the requests BackendServer logged, and what SharedPreferencesHelper and UserDao
 * stored. Names and phone numbers come from fresh(), so tests sharing a backend never collide, and
 * clearBackend resets the switches that tests set. Checks that must fail use tapFor to expect a
 * toast and assertStillShowing to prove nothing logged in.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.JSplugin;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.dialog.*;
import com.bradara.sdk.view.web.AccountCenterWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.BackendServer;

/** Group B: every login path from GameSDK.login() or its dialog, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * The random start makes the numbers differ between runs; within a JVM the counter then steps
	 * by one.
	 */
	private static int serial = new java.util.Random().nextInt(50000000);

	@After
	public void clearBackend() {
		backend().setBeforeLoginNotice(null);
		backend().setAfterLoginNotice(null);
		backend().setLatestVersion(null);
		backend().setAgeUnknown(false);
	}

	/** A name or phone suffix no other test of this JVM uses. */
	private static String fresh() {
		// The result is zero-padded to eight digits, so a three-digit prefix plus fresh() is an
		// 11-digit phone number; for example, serial 1234 gives 13900001234.
		return String.format("%08d", serial++);
	}

	private static int count(ExampleGameActivity game, String line) {
		// The list itself is held as the lock while iterating, so code that locks the same list
		// cannot add a line mid-count.
		synchronized (game.received) {
			int n = 0;
			for (String s : game.received) if (s.equals(line)) n++;
			return n;
		}
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferencesHelper prefs() {
		return SharedPreferencesHelper.getInstance();
	}

	private static BackendServer.Account account(String name) {
		// An account matches by either username or phone, so an account made by a phone login is
		// found by its number.
		for (BackendServer.Account a : backend().getAccounts()) {
			if (name.equals(a.username) || name.equals(a.phone)) return a;
		}
		return null;
	}

	/** Taps the view and waits for the toast it gives. */
	private static void tapFor(Dialog dialog, String idName, String toast) {
		click(dialog, idName);
		waitForToast(toast);
	}

	/** Whether the stand-in got a request on path after the first mark requests. */
	private static boolean sentSince(int mark, String path) {
		List<BackendServer.Request> all = backend().getRequests();
		// mark is a request count taken earlier, so only later requests are searched; for example,
		// mark 5 with 7 requests checks the last 2.
		for (BackendServer.Request r : all.subList(mark, all.size())) {
			if (r.path.equals(path)) return true;
		}
		return false;
	}

	private static void assertStillShowing(Dialog dialog, ExampleGameActivity game, int logins) {
		assertTrue(dialog.isShowing());
		// logins is the number of onLoginCallback lines expected so far, which is 0 for every
		// check test.
		assertEquals(logins, count(game, "onLoginCallback"));
	}

	// ---- login: the dispatcher ----

	@Test
	public void loginShowsTheNoticeThenLoginSelectOrQuickLoginAndRefusesFastTaps() {
		// The notice has HTML markup, and the dialog shows it with the tags removed.
		backend().setBeforeLoginNotice("今晚<b>维护</b>两小时");
		ExampleGameActivity game = startGame();
		game.login();
		BeforeLoginDialog notice = waitForDialog(BeforeLoginDialog.class);
		assertEquals("今晚维护两小时", text(notice, "xy_maintainnotice_content"));
		click(notice, "close");
		click(waitForDialog(LoginSelect.class), "xy_loginselect_pwd_login");
		logIn(waitForDialog(Login.class), newAccount());
		waitForCallback(game, "onLoginCallback");

		// later() comes before this login so it is not refused as a fast tap; the login at 851,
		// which has no later(), is refused.
		later();
		game.login();
		click(waitForDialog(BeforeLoginDialog.class), "close");
		// With an account now saved, the dispatcher opens QuickLogin instead of LoginSelect.
		waitForDialog(QuickLogin.class);
		assertFalse(ShadowToast.showedToast("点击太快，请避免重复点击"));
		game.login();
		click(waitForDialog(BeforeLoginDialog.class), "close");
		// The immediate repeat still shows the notice, then gives the fast-tap toast.
		waitForToast("点击太快，请避免重复点击");
	}

	// ---- quick login with a saved account ----

	@Test
	public void quickLoginRefreshesAnExpiredTokenThenAsksForRealName() {
		ExampleGameActivity game = startGame();
		BackendServer.Account account = loginByName(game);
		String name = account.username;
		String oldToken = prefs().getAccountToken(ctx());
		// The saved token is expired on the backend, so quick login has to refresh it before it
		// can log in.
		backend().expireToken(oldToken);

		later();
		game.login();
		QuickLogin quick = waitForDialog(QuickLogin.class);
		assertEquals(name, text(quick, "xy_quickloginitem_contenttext"));
		assertEquals("(上次登录)", text(quick, "xy_quickloginitem_explainttext"));
		click(quick, "xy_quicklogin_login");
		// The count reaches two: the first login plus this quick one.
		waitFor("second login", () -> count(game, "onLoginCallback") == 2);
		assertFalse(quick.isShowing());
		assertNotNull(backend().lastRequest("/user/refresh-token"));
		String newToken = prefs().getAccountToken(ctx());
		assertNotEquals(oldToken, newToken);
		// The login request carries the refreshed token, and that token replaced the stored one.
		assertEquals(newToken, backend().lastRequest("/user/login").params.get("access_token"));

		// The stand-in asks for real-name: an adult's card gives 40, and the saved password is shown.
		RealNameIdentity realName = waitForDialog(RealNameIdentity.class);
		type(realName, "xy_realname_et_name", "张三");
		type(realName, "xy_realname_et_id", "11010519491231002X");
		click(realName, "xy_realname_btn_submit");
		waitForCallback(game, "onqueryAntiAddictionCallback 40 已成年");
		// After the real-name step, SaveAccountDialog shows the account name and its password.
		Dialog saved = waitForDialog(SaveAccountDialog.class);
		assertEquals("账号： " + name, text(saved, "xy_showinfo_account"));
		assertEquals("密码： " + account.password, text(saved, "xy_showinfo_password"));
	}

	// ---- saved accounts ----

	@Test
	public void savedAccountsAreChosenAndDeleted() {
		ExampleGameActivity game = startGame();
		String first = loginByName(game).username;
		BackendServer.Account second = newAccount();
		// A second account is logged in through a fresh Login dialog, which leaves two saved
		// accounts.
		logIn(openLogin(game), second);
		waitFor("second login", () -> count(game, "onLoginCallback") == 2);

		// Login's history list: choose the first account, then delete it.
		Login login = openLogin(game);
		ListView history = openHistory(login);
		assertEquals(2, history.getChildCount());
		// Row 0 belongs to the first account, as the account-field check below shows.
		history.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, ((CustomEditText) view(login, "xy_login_et_account")).getContent());
		history = openHistory(login);
		// The row's delete control removes the account from UserDao and the adapter, leaving one
		// row.
		history.getChildAt(0).findViewById(ResourceUtil.getId(ctx(), "xy_chooseaccount_item_delete")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(new UserDao().query("_ACCOUNT", first));
		assertEquals(1, history.getAdapter().getCount());

		// QuickLogin's rows: deleting the last one leads to LoginSelect.
		click(login, "back");
		// Back from LoginSelect leads to QuickLogin while an account is still saved.
		click(waitForDialog(LoginSelect.class), "back");
		QuickLogin quick = waitForDialog(QuickLogin.class);
		((ListView) view(quick, "xy_quicklogin_list")).getChildAt(0).findViewById(ResourceUtil.getId(ctx(), "xy_quickloginitem_delImage")).performClick();
		// Deleting the last QuickLogin row asks through DeleteNameDailog, which names the second
		// account.
		DeleteNameDailog delete = waitForDialog(DeleteNameDailog.class);
		assertEquals(second.username, text(delete, "xy_deletedialog_delete"));
		click(delete, "xy_deletedialog_positive");
		waitForDialog(LoginSelect.class);
		assertFalse(quick.isShowing());
		// Once the delete is confirmed, no saved account remains and LoginSelect replaces
		// QuickLogin.
		assertTrue(new UserDao().queryList().isEmpty());
	}

	/** The arrow of Login's account field opens the history popup; its list. */
	private static ListView openHistory(Login login) {
		click(login, "xy_customet_et_history");
		// The popup is the latest one the shadow application recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(ResourceUtil.getId(ctx(), "xy_login_chooceaccountlist"));
		// The main looper is idled so the list lays out its rows before the callers count them.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	// ---- phone number and SMS code ----

	@Test
	public void phoneAndSmsCodeLogin() throws Exception {
		stopSessionTimer();
		String phone = "139" + fresh();
		ExampleGameActivity game = startGame();
		LoginSelect select = loginSelect(game);
		type(select, "xy_loginselect_et_account", phone);
		// Tapping the code field's control sends the SMS and starts a 60-second wait.
		tapFor(select, "xy_loginselect_et_pwd", "验证码发送成功，请注意查收！");
		CustomEditText code = view(select, "xy_loginselect_et_pwd");
		// During the wait the field is disabled and its label counts down from 60.
		assertFalse(code.isEnabled());
		android.widget.TextView label = code.findViewById(ResourceUtil.getId(ctx(), "xy_customet_icon"));
		assertEquals("等待 60", label.getText().toString());
		// Running 61 seconds of main-looper time covers the whole countdown, after which the field
		// is enabled and its label restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.isEnabled());
		assertEquals("获取验证码", label.getText().toString());

		type(select, "xy_loginselect_et_pwd", backend().getLastCaptcha(phone));
		// The agree box must be ticked before login, as loginSelectChecksKeepTheDialogOpen shows.
		click(select, "xy_loginselect_agree_btn");
		click(select, "xy_loginselect_login");
		waitForCallback(game, "onLoginCallback");

		BackendServer.Account account = account(phone);
		String token = backend().lastRequest("/user/login").params.get("access_token");
		assertEquals(token, prefs().getAccountToken(ctx()));
		assertEquals(account.uid, prefs().getAccountUid(ctx()));
		// The backend's expiry, 7200, is stored as text.
		assertEquals("7200", prefs().getAccountTokenExpiresIn(ctx()));
		// The last-logged-in row is flagged 1 and holds the phone, password and token.
		UserBean saved = new UserDao().query("_LAST_LOGIN_FLAG", "1");
		assertEquals(phone, saved.account);
		assertEquals(account.password, saved.pwd);
		assertEquals(token, saved.accountToken);
		// A new account gets 41, the minor result, before any real-name step.
		assertTrue(game.received.contains("onqueryAntiAddictionCallback 41 未成年"));
		assertTrue(ShadowToast.showedToast("欢迎回来，" + phone));
		waitForDialog(RealNameIdentity.class);
		// Waiting for a kick-off request carrying this uid ties the session timer's report to this
		// login.
		waitFor("session timer", () -> {
			BackendServer.Request r = backend().lastRequest("/anti-addiction/kick-off");
			return r != null && account.uid.equals(r.params.get("uid"));
		});
	}

	@Test
	public void loginSelectChecksKeepTheDialogOpen() {
		ExampleGameActivity game = startGame();
		LoginSelect select = loginSelect(game);
		tapFor(select, "xy_loginselect_et_pwd", "手机号码不能为空");
		// Ten digits starting with 2 fail the phone format check.
		type(select, "xy_loginselect_et_account", "2390000000");
		tapFor(select, "xy_loginselect_et_pwd", "请输入有效的手机号码！");
		type(select, "xy_loginselect_et_account", "139" + fresh());
		// The login button checks the agreement before the code, so this toast comes first.
		tapFor(select, "xy_loginselect_login", "请同意用户协议和隐私条款");
		click(select, "xy_loginselect_agree_btn");
		tapFor(select, "xy_loginselect_login", "验证码不能为空");
		// A code containing a letter fails the format check; 1234 passes the format but is not the
		// code that was sent.
		type(select, "xy_loginselect_et_pwd", "12a4");
		tapFor(select, "xy_loginselect_login", "请输入有效的验证码！");
		type(select, "xy_loginselect_et_pwd", "1234");
		tapFor(select, "xy_loginselect_login", "验证码错误");
		// Zero logins: every failed check left the dialog open.
		assertStillShowing(select, game, 0);
	}

	// ---- name and password ----

	@Test
	public void nameAndPasswordLogin() {
		ExampleGameActivity game = startGame();
		BackendServer.Account account = loginByName(game);
		String name = account.username;

		BackendServer.Request byName = backend().lastRequest("/user/login-by-name");
		// The name login sends the name and the plain password as parameters.
		assertEquals(name, byName.params.get("name"));
		assertEquals(account.password, byName.params.get("password"));
		assertEquals(account.uid, prefs().getAccountUid(ctx()));
		assertEquals(name, prefs().getUserName(ctx()));
		assertEquals(backend().lastRequest("/user/login").params.get("access_token"), prefs().getAccountToken(ctx()));
		UserBean saved = new UserDao().query("_ACCOUNT", name);
		assertEquals(account.password, saved.pwd);
		// The exact order is init, then the anti-addiction result, then login, with no other line
		// in between.
		assertEquals("[onInitCallback 13 init success, onqueryAntiAddictionCallback 41 未成年, onLoginCallback]",
				game.received.toString());
		assertTrue(ShadowToast.showedToast("欢迎回来，" + name));
		waitForDialog(RealNameIdentity.class);
	}

	/** An empty age is a minor's, in each login dialog's answer, and the login completes. */
	@Test
	public void anEmptyAgeIsAMinorsInEveryLoginDialog() {
		// With the age unknown, each of the four paths below must still report the minor's 41.
		backend().setAgeUnknown(true);
		ExampleGameActivity game = startGame();
		loginByName(game);
		later();
		game.login();
		// The quick path relies on the later() above so that it is not refused as a fast tap.
		click(waitForDialog(QuickLogin.class), "xy_quicklogin_login");
		waitFor("quick login", () -> count(game, "onLoginCallback") == 2);
		click(loginSelect(game), "xy_loginselect_register");
		Register register = waitForDialog(Register.class);
		click(register, "xy_register_agree_btn");
		type(register, "xy_register_et_account", "bage" + fresh());
		type(register, "xy_register_et_pwd", "Pass1234");
		click(register, "xy_register_register_login");
		waitFor("register's login", () -> count(game, "onLoginCallback") == 3);
		String phone = "138" + fresh();
		LoginSelect select = loginSelect(game);
		type(select, "xy_loginselect_et_account", phone);
		tapFor(select, "xy_loginselect_et_pwd", "验证码发送成功，请注意查收！");
		type(select, "xy_loginselect_et_pwd", backend().getLastCaptcha(phone));
		click(select, "xy_loginselect_agree_btn");
		click(select, "xy_loginselect_login");
		waitFor("phone login", () -> count(game, "onLoginCallback") == 4);
		// Four paths give four minor results: name, quick, register and phone.
		assertEquals(4, count(game, "onqueryAntiAddictionCallback 41 未成年"));
	}

	@Test
	public void loginChecksKeepTheDialogOpen() {
		String name = "bsixc" + fresh();
		backend().addAccount(name, "pass1234", null);
		ExampleGameActivity game = startGame();
		Login login = openLogin(game);
		// A blank account with the agreement unticked: the agreement check fires first.
		type(login, "xy_login_et_account", "  ");
		tapFor(login, "xy_login_login", "请同意用户协议和隐私条款");
		click(login, "xy_login_agree_btn");
		tapFor(login, "xy_login_login", "账号或密码不能为空！");
		type(login, "xy_login_et_account", name);
		type(login, "xy_login_et_pwd", "wrong123");
		// A wrong password leaves the login button enabled so the player can try again.
		tapFor(login, "xy_login_login", "账号或密码错误");
		assertTrue(view(login, "xy_login_login").isEnabled());
		assertStillShowing(login, game, 0);
	}

	// ---- the login's tail as the stand-in asks ----

	@Test
	public void afterLoginNoticeThenForcedUpdateSendsNoLogin() {
		// Both switches are set: a notice after login, then a latest version of 9.0 that forces
		// the update dialog.
		backend().setAfterLoginNotice("新服今日开启");
		backend().setLatestVersion("9.0");
		String name = "bnine" + fresh();
		backend().addAccount(name, "pass1234", null);
		ExampleGameActivity game = startGame();
		Login login = openLogin(game);
		logIn(login, account(name));
		BeforeLoginDialog notice = waitForDialog(BeforeLoginDialog.class);
		assertEquals("新服今日开启", text(notice, "xy_maintainnotice_content"));
		click(notice, "close");
		// Confirming the update opens the download URL on the SDK's host.
		click(waitForDialog(updateGameDialog.class), "xy_updatagame_confirm");
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(ConstantValue.URLHOST + "/download", download.getDataString());
		assertFalse(login.isShowing());
		// The forced update ends the login, with no callback and no saved account.
		assertEquals(0, count(game, "onLoginCallback"));
		assertNull(new UserDao().query("_ACCOUNT", name));
	}

	// ---- registration ----

	@Test
	public void registerWithAWeakPasswordAfterThePrompt() {
		String name = "bseven" + fresh();
		ExampleGameActivity game = startGame();
		click(loginSelect(game), "xy_loginselect_register");
		Register register = waitForDialog(Register.class);
		click(register, "xy_register_agree_btn");
		type(register, "xy_register_et_account", name);
		// abcdefg, made only of letters, is weak enough to bring up PwdStrongTint.
		type(register, "xy_register_et_pwd", "abcdefg");
		click(register, "xy_register_register_login");
		PwdStrongTint tint = waitForDialog(PwdStrongTint.class);
		assertEquals("您设置的密码复杂度较低,有账号安全方面的风险,确定要使用吗？", text(tint, "xy_pwdstrongtint_grey_text"));
		click(tint, "xy_pwdstrongtint_confirm_agree");
		waitForCallback(game, "onLoginCallback");

		assertEquals("abcdefg", account(name).password);
		// Registration adds onTTResightCallback before the anti-addiction result and the login.
		assertEquals("[onInitCallback 13 init success, onTTResightCallback, onqueryAntiAddictionCallback 41 未成年, onLoginCallback]",
				game.received.toString());
		// The weak password that was accepted is saved as the last login's password.
		assertEquals("abcdefg", new UserDao().query("_LAST_LOGIN_FLAG", "1").pwd);
		assertEquals(account(name).uid, prefs().getAccountUid(ctx()));
		assertFalse(register.isShowing());
	}

	@Test
	public void registerChecksKeepTheDialogOpen() {
		String taken = "bsevent" + fresh();
		backend().addAccount(taken, "pass1234", null);
		ExampleGameActivity game = startGame();
		click(loginSelect(game), "xy_loginselect_register");
		Register register = waitForDialog(Register.class);
		// The agreement is checked before anything else, even with both fields empty.
		tapFor(register, "xy_register_register_login", "请同意用户协议和隐私政策");
		click(register, "xy_register_agree_btn");
		tapFor(register, "xy_register_register_login", "账号或者密码不能为空！");
		// abc12 is five characters, below the six-character minimum.
		type(register, "xy_register_et_account", "abc12");
		type(register, "xy_register_et_pwd", "Pass1234");
		tapFor(register, "xy_register_register_login", "账号或密码支持6-22字母数字下划线组合");
		type(register, "xy_register_et_account", "12345678");
		tapFor(register, "xy_register_register_login", "账号名不能为纯数字");
		type(register, "xy_register_et_account", taken);
		type(register, "xy_register_et_pwd", "123456");
		// The mark is taken before the weak-password attempt, so sentSince sees only the requests
		// after it.
		int mark = backend().getRequests().size();
		click(register, "xy_register_register_login");
		click(waitForDialog(PwdStrongTint.class), "xy_pwdstrongtint_cancel_agree");
		// Cancelling PwdStrongTint sends no registration request.
		assertFalse(sentSince(mark, "/user/register-by-name"));
		type(register, "xy_register_et_pwd", "Pass1234");
		// A strong password gets past the prompt, and the backend refuses the taken name.
		tapFor(register, "xy_register_register_login", "该账号已存在");
		assertStillShowing(register, game, 0);
	}

	// ---- phone registration ----

	@Test
	public void phoneRegistrationFromItsConstructor() {
		String phone = "137" + fresh();
		ExampleGameActivity game = startGame();
		// PhoneRegister is built and shown directly, not reached through a login dialog.
		PhoneRegister register = new PhoneRegister(game);
		register.show();
		tapFor(register, "xy_phoneregister_next_step", "手机号不能为空!");
		// Ten digits plus a letter fail the phone format check.
		type(register, "xy_phoneregister_et_account", "1370000000a");
		tapFor(register, "xy_phoneregister_next_step", "请输入有效的手机号码！");
		type(register, "xy_phoneregister_et_account", phone);
		click(register, "xy_phoneregister_next_step");
		PhoneSmsVerification sms = waitForDialog(PhoneSmsVerification.class);
		assertEquals(phone, text(sms, "xy_phonesmsverification_account_tv"));
		tapFor(sms, "xy_phonesmsverification_getsmscode_btn", "验证码发送成功，请注意查收！");
		assertFalse(view(sms, "xy_phonesmsverification_getsmscode_btn").isEnabled());
		assertEquals("等待 60", text(sms, "xy_phonesmsverification_getsmscode_btn"));

		String captcha = backend().getLastCaptcha(phone);
		android.widget.EditText code = view(sms, "xy_securitycode_et");
		// The field acts on text changes with no button, so setting a code different from the real
		// one gives the error toast.
		code.setText(captcha.equals("0000") ? "1111" : "0000");
		waitForToast("验证码错误");
		assertTrue(sms.isShowing());
		// The field is cleared before the real code goes in, so the field sees it as a new
		// complete entry.
		code.setText("");
		code.setText(captcha);
		// The correct code completes the registration with onTTResightCallback and closes the
		// dialog.
		waitForCallback(game, "onTTResightCallback");
		assertFalse(sms.isShowing());
		assertNotNull(account(phone));
	}

	// ---- find and reset password ----

	@Test
	public void findPasswordBySmsThenLogInWithTheNewOne() {
		String name = "beleven" + fresh(), phone = "136" + fresh();
		backend().addAccount(name, "oldpass1", phone);
		ExampleGameActivity game = startGame();
		click(openLogin(game), "xy_login_find_pwd");
		FindPassword find = waitForDialog(FindPassword.class);
		type(find, "xy_findpwd_et_account", name);
		click(find, "xy_findpwd_next_step");
		SmsVerification sms = waitForDialog(SmsVerification.class);
		// The phone is shown split 3-4-4; for example, 13600001234 appears as 136 0000 1234.
		assertEquals("正在设置账号： " + phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7) + " 的密码",
				text(sms, "xy_smsverification_account"));
		tapFor(sms, "xy_smsverification_et_code", "验证码发送成功，请注意查收！");
		// The code field is disabled while it waits after sending.
		assertFalse(view(sms, "xy_smsverification_et_code").isEnabled());
		type(sms, "xy_smsverification_et_code", backend().getLastCaptcha(phone));
		type(sms, "xy_smsverification_et_pwd", "newpass1");
		tapFor(sms, "xy_smsverification_confirm_change", "恭喜你，密码重置成功！");
		assertEquals("newpass1", account(name).password);

		// After a successful reset the Login dialog comes back, ready for the new password.
		Login login = waitForDialog(Login.class);
		click(login, "xy_login_agree_btn");
		type(login, "xy_login_et_account", name);
		type(login, "xy_login_et_pwd", "newpass1");
		click(login, "xy_login_login");
		waitForCallback(game, "onLoginCallback");
	}

	@Test
	public void findAndResetPasswordChecks() {
		String name = "belevenc" + fresh(), phone = "135" + fresh(), nophone = "belevenn" + fresh();
		backend().addAccount(name, "oldpass1", phone);
		backend().addAccount(nophone, "oldpass1", null);
		ExampleGameActivity game = startGame();
		click(openLogin(game), "xy_login_find_pwd");
		FindPassword find = waitForDialog(FindPassword.class);
		tapFor(find, "xy_findpwd_next_step", "账号不能为空!");
		type(find, "xy_findpwd_et_account", "nobody" + fresh());
		tapFor(find, "xy_findpwd_next_step", "账号不存在");
		type(find, "xy_findpwd_et_account", nophone);
		// An account without a phone goes to CustomerService instead of SMS verification.
		click(find, "xy_findpwd_next_step");
		CustomerService service = waitForDialog(CustomerService.class);
		assertEquals("尊敬的玩家： " + nophone + " 你好", text(service, "xy_customerservice_account"));
		assertEquals("客服电话: 400-800-6565", text(service, "xy_customib_text"));
		click(service, "xy_customerservice_call_customer");
		// The first tap on call only asks for CALL_PHONE.
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
		// Earlier intents are cleared so that the next one read is the call.
		shadowOf(game).clearNextStartedActivities();
		shadowOf(game).grantPermissions(Manifest.permission.CALL_PHONE);
		click(service, "xy_customerservice_call_customer");
		Intent call = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-6565", call.getDataString());

		click(service, "back");
		find = waitForDialog(FindPassword.class);
		type(find, "xy_findpwd_et_account", name);
		click(find, "xy_findpwd_next_step");
		SmsVerification sms = waitForDialog(SmsVerification.class);
		String sendUrl = ConstantValue.GETPHONECODEFROMUID;
		// The send URL is a static field, so it is restored in finally to keep the network failure
		// out of later tests.
		ConstantValue.GETPHONECODEFROMUID = "http://127.0.0.1:1/user/chg-pwd/send-captcha"; // no server there
		try {
			click(sms, "xy_smsverification_getsmscode_btn");
			// String.valueOf turns a missing toast into the text null, so the wait keeps polling
			// until the network-error toast appears.
			waitFor("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常"));
		} finally {
			ConstantValue.GETPHONECODEFROMUID = sendUrl;
		}
		// Each row holds a code, a password and the expected toast, in the order the dialog checks
		// them; the last row passes every format check and fails only on the wrong code.
		String[][] checks = {{"", "", "验证码不能为空"}, {"12", "", "请输入有效的验证码！"}, {"1234", "", "密码不能为空！"},
				{"1234", "ab1", "密码支持6-22字母数字下划线组合"}, {"1234", "12345678", "密码不能为纯数字"}, {"1234", "newpass1", "验证码错误"}};
		for (String[] c : checks) {
			type(sms, "xy_smsverification_et_code", c[0]);
			type(sms, "xy_smsverification_et_pwd", c[1]);
			click(sms, "xy_smsverification_confirm_change");
			waitForToast(c[2]);
		}
		assertTrue(sms.isShowing());
		// None of the attempts changed the stored password.
		assertEquals("oldpass1", account(name).password);

		// ResetPasswrod takes the phone and a code; it refuses an empty password locally, and
		// otherwise sends the new password in the renew request.
		ResetPasswrod reset = new ResetPasswrod(game, phone, "1234");
		reset.show();
		assertEquals(phone, text(reset, "xy_resetpassword_phone_number"));
		tapFor(reset, "xy_resetpassword_confirm", "密码不能为空!");
		type(reset, "xy_resetpassword_et_account", "newpass2");
		click(reset, "xy_resetpassword_confirm");
		waitFor("renew", () -> "newpass2".equals(backend().lastRequest("/user/chg-pwd/renew").params.get("password")));
	}

	// ---- sub-accounts ----

	@Test
	public void storedSubAccountIdWithoutSavedAccountOpensLoginSelect() {
		ExampleGameActivity game = startGame();
		// A stored sub-account id with no saved account still leads to LoginSelect.
		prefs().setChildUserId(ctx(), "500001");
		game.login();
		waitForDialog(LoginSelect.class);
	}

	@Test
	public void subAccountIsCreatedSwitchedToAndLoggedIn() {
		ExampleGameActivity game = startGame();
		BackendServer.Account account = loginByName(game);
		String name = account.username;

		Intent intent = new Intent(game, AccountCenterWeb.class)
				.putExtra(ConstantValue.TOOLBARFLAG, GameSDK.getInstance().getProtocolStr().get(1).get("link1"));
		AccountCenterWeb page = Robolectric.buildActivity(AccountCenterWeb.class, intent).setup().get();
		WebView web = page.findViewById(ResourceUtil.getId(page, "xy_activity_webview"));
		waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
		JSplugin js = (JSplugin) shadowOf(web).getJavascriptInterface("WebViewJs");
		js.smallAccountRegister("二号");
		// The page learns the creation result through a javascript: URL, with 0 on success.
		waitFor("created", () -> "javascript:postSmallAccountResigterStastus('0')".equals(shadowOf(web).getLastLoadedUrl()));
		String subUid = null;
		// The new sub-user's uid is found by its name among the account's sub-users.
		for (java.util.Map.Entry<String, String> e : account(name).subUsers.entrySet()) {
			if (e.getValue().equals("二号")) subUid = e.getKey();
		}
		assertNotNull(subUid);

		js.switchSmallAccountLogin("二号", subUid);
		waitForCallback(game, "onSwitchAccountCallback");
		// Switching to the sub-account finishes the centre page.
		assertTrue(page.isFinishing());
		game.login();
		waitFor("sub-account login", () -> count(game, "onLoginCallback") == 2);
		// The next login sends the sub-account's uid as sub_uid, while the main uid stays stored.
		assertEquals(subUid, backend().lastRequest("/user/login").params.get("sub_uid"));
		assertEquals(subUid, prefs().getAccountSubUid(ctx()));
		assertEquals(account.uid, prefs().getAccountUid(ctx()));

		game.login();
		// A further login also completes with the sub-account still stored.
		waitFor("a later login", () -> count(game, "onLoginCallback") == 3);
	}
}
