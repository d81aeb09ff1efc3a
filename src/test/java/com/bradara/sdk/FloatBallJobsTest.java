/*
 * Tests the float ball that FloatPresentImpl adds to the game's window through FloatService: its
 * first position, the hide target a drag shows, docking, hiding by a drop on the target, and the
 * member-centre pages its tap and menu open. The @Before method maps FloatService's component to
 * the binder of a real service instance, and keeps that instance for openMenu's reflection.
 * Windows come from the shadow WindowManager's view list; window(idName) picks the one holding an
 * id. touch dispatches one MotionEvent, then drains the main looper so its effects show before the
 * next assertion.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.dialog.FloatBallHideTipDialog;
import com.bradara.sdk.view.floatutils.FloatBallHideLayout;
import com.bradara.sdk.view.floatutils.FloatPresentImpl;
import com.bradara.sdk.view.floatutils.FloatService;
import com.bradara.sdk.view.web.AccountCenterWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.BackendServer;

/** The float ball on the game's window, its drag, dock and hide, and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallJobsTest {

	/**
	 * The service bound for this test; openMenu reads its private float view by reflection.
	 */
	private FloatService service;
	/**
	 * Each test sets this before any helper runs, since window and showBall read the game's window
	 * manager.
	 */
	private ExampleGameActivity game;

	/** FloatService's binder, as the system hands it to FloatPresentImpl's bindService. */
	@Before
	public void registerFloatService() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(FloatService.class);
		// Maps the service's component to its binder, so a bindService from the SDK for
		// FloatService receives this instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatService.class), service.onBind(null));
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
	}

	/** The view on the game's window that holds the view named idName, or null. */
	private View window(String idName) {
		for (View v : windows()) {
			// Windows are matched by a child id rather than by type, so the ball, the hide target
			// and the menu are told apart by their layouts.
			if (v.findViewById(ResourceUtil.getId(game, idName)) != null) {
				return v;
			}
		}
		// The tests rely on this null to assert that a window has gone.
		return null;
	}

	private View showBall() {
		game.showFloatButton();
		// The ball appears on its own window after showFloatButton, so its window is polled for
		// rather than checked at once.
		waitFor("float ball", () -> window("xy_xygame_float_iv") != null);
		return window("xy_xygame_float_iv");
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metaState 0; only the action and position
		// vary between calls.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Idling runs whatever the touch posted to the main looper before the test looks at the
		// windows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ballShowsDocksAndHidesThroughTheLauncher() {
		game = startGame();
		View ball = showBall();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
		// The ball starts at the left edge, halfway down the display's height.
		assertEquals(0, lp.x);
		assertEquals(game.getWindowManager().getDefaultDisplay().getHeight() / 2, lp.y);

		// a drag shows the launcher; released elsewhere the ball docks to the nearer (right) edge
		int width = game.getWindowManager().getDefaultDisplay().getWidth();
		// The press and the move to width - 50 are separate events; the move is what brings up the
		// hide target.
		touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
		touch(ball, MotionEvent.ACTION_MOVE, width - 50, 300);
		View target = window("xy_closetip_img").findViewById(ResourceUtil.getId(game, "xy_closetip_img"));
		// The hide target's image takes the static width and height from FloatBallHideLayout.
		assertEquals(target.getWidth(), FloatBallHideLayout.width);
		assertEquals(target.getHeight(), FloatBallHideLayout.height);
		touch(ball, MotionEvent.ACTION_UP, width - 50, 300);
		// Released away from the target, the target window is removed again.
		assertNull(window("xy_closetip_img"));
		// Released at width - 50, past the middle, the ball docks right at width - 100; for
		// example, a 480-pixel display gives x = 380.
		assertEquals(width - 100, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

		// dropped on the launcher: the tip dialog; ticked and confirmed, the choice is kept and the ball goes
		dropOnLauncher(ball);
		FloatBallHideTipDialog tip = waitForDialog(FloatBallHideTipDialog.class);
		((CheckBox) view(tip, "xy_floatball_hidetip_checkbox")).setChecked(true);
		click(tip, "xy_floatball_hidetip_confirm");
		assertFalse(tip.isShowing());
		assertTrue(SharedPreferencesHelper.getInstance().getFloatBallHideTip(game));
		assertNull(window("xy_xygame_float_iv"));
		// isCreateFloat is false, so the SDK treats the ball as removed, not merely hidden.
		assertFalse(FloatPresentImpl.getInstance().isCreateFloat);

		// shown again by the game; with the choice kept a drop on the launcher removes it at once
		dropOnLauncher(showBall());
		assertNull(window("xy_xygame_float_iv"));
		// The latest dialog is still the earlier tip, so with the choice kept no new tip dialog
		// was shown.
		assertSame(tip, ShadowDialog.getLatestDialog());
	}

	private void dropOnLauncher(View ball) {
		touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
		// A small move from x 10 to 20 is enough to show the hide target without docking.
		touch(ball, MotionEvent.ACTION_MOVE, 20, 300);
		View launcher = window("xy_closetip_img");
		int[] at = new int[2];
		// The target's screen position is read once it is shown, and the release lands on its
		// centre.
		launcher.getLocationOnScreen(at);
		touch(ball, MotionEvent.ACTION_UP, at[0] + launcher.getWidth() / 2, at[1] + launcher.getHeight() / 2);
	}

	@Test
	public void ballTapOpensTheMemberCentreWhichChecksAndLoadsItsPage() {
		game = startGame();
		// loginByName gives the account whose uid the page's check request must carry.
		BackendServer.Account account = loginByName(game);
		showBall().performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(AccountCenterWeb.class.getName(), intent.getComponent().getClassName());
		String link1 = "http://127.0.0.1:" + PORT + "/center/link1";
		// The tapped ball opens AccountCenterWeb with link1 on BackendServer's host in the
		// TOOLBARFLAG extra.
		assertEquals(link1, intent.getStringExtra(ConstantValue.TOOLBARFLAG));

		// The intent is built into a real AccountCenterWeb, so the page's own check and load run.
		AccountCenterWeb page = Robolectric.buildActivity(AccountCenterWeb.class, intent).setup().get();
		// The check request and the page load finish later, hence the wait for a first loaded URL.
		waitFor("page load", () -> shadowOf(webView(page)).getLastLoadedUrl() != null);
		BackendServer.Request check = backend().lastRequest("/center/link1");
		assertEquals("GET", check.method);
		assertEquals(account.uid, check.params.get("uid"));
		assertEquals("345", check.params.get("gid"));
		// link1 gets gid, uid and sub_uid appended in that order; only the prefix is compared
		// because sub_uid's value is not asserted.
		assertTrue(shadowOf(webView(page)).getLastLoadedUrl().startsWith(link1 + "?gid=345&uid=" + account.uid + "&sub_uid="));
		assertTrue("the page's JavaScript runs", webView(page).getSettings().getJavaScriptEnabled());
		// a link on the centre's host opens in the page, one to another site outside it
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link1 + "?tab=2");
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "https://example.com/help");
		assertEquals(link1 + "?tab=2", shadowOf(webView(page)).getLastLoadedUrl());
		assertEquals("https://example.com/help", shadowOf(page).getNextStartedActivity().getDataString());

		// a page the check does not find shows the SDK's error page
		intent.putExtra(ConstantValue.TOOLBARFLAG, "http://127.0.0.1:" + PORT + "/center/none");
		AccountCenterWeb missing = Robolectric.buildActivity(AccountCenterWeb.class, intent).setup().get();
		waitFor("error page", () -> shadowOf(webView(missing)).getLastLoadedUrl() != null);
		// A failed check loads the bundled error.html asset.
		assertEquals("file:///android_asset/error.html", shadowOf(webView(missing)).getLastLoadedUrl());

		// with no page to go back to, the top bar's back and right buttons close the centre
		page.findViewById(ResourceUtil.getId(page, "xy_window_topleftnav_btn")).performClick();
		assertTrue(page.isFinishing());
		missing.findViewById(ResourceUtil.getId(missing, "xy_window_toprightnav_btn")).performClick();
		assertTrue(missing.isFinishing());
	}

	/** The menu opens only through FloatBall.translationRemove, which nothing in the SDK calls. */
	private View openMenu(View ball) throws Exception {
		Field field = FloatService.class.getDeclaredField("mCLYFloatView");
		// The field is private, so it is opened before being read from the service instance kept
		// by @Before.
		field.setAccessible(true);
		Object floatBall = field.get(service);
		floatBall.getClass().getMethod("translationRemove", View.class).invoke(floatBall, ball);
		// Idling 300 ms of main-looper time lets work that translationRemove posts run before the
		// menu window is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View menu = window("float_menu_hide");
		assertNotNull(menu);
		// While the menu is up, the ball's own window is removed.
		assertNull(window("xy_xygame_float_iv"));
		return menu;
	}

	@Test
	public void menuEntriesOpenTheirLinksAndHideRemovesTheBall() throws Exception {
		game = startGame();
		View menu = openMenu(showBall());

		// Each row pairs a menu view id with the centre link it must open; the left and right
		// icons both open link1.
		String[][] entries = {{"float_menu_acount", "link1"}, {"float_menu_msg", "link2"}, {"float_menu_gift", "link3"},
				{"float_menu_kf", "link4"}, {"float_menu_rechager", "link5"}, {"float_menu_left_iv", "link1"},
				{"float_menu_right_iv", "link1"}};
		for (String[] entry : entries) {
			menu.findViewById(ResourceUtil.getId(game, entry[0])).performClick();
			// Idle so the click's posted work reaches the shadow activity before the started
			// intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(game).getNextStartedActivity();
			assertEquals(AccountCenterWeb.class.getName(), intent.getComponent().getClassName());
			// The entry id is the assertion message, so a failure names the menu entry.
			assertEquals(entry[0], "http://127.0.0.1:" + PORT + "/center/" + entry[1], intent.getStringExtra(ConstantValue.TOOLBARFLAG));
		}
		// After the entries the menu window is gone and the ball is back at full alpha.
		assertNull(window("float_menu_hide"));
		assertEquals("the ball is back, not left faded out", 1f, window("xy_xygame_float_iv").getAlpha(), 0f);
		// The menu view is still held after its window left, so its hide button can still be
		// clicked.
		menu.findViewById(ResourceUtil.getId(game, "float_menu_hide")).performClick();
		waitForToast("重新进入游戏显示悬浮窗");
		assertNull(window("xy_xygame_float_iv"));
		// Hide clears isCreateFloat as well as removing the ball's window.
		assertFalse(FloatPresentImpl.getInstance().isCreateFloat);
	}

	@Test
	public void hideWhileTheMenuIsShownRemovesTheMenu() throws Exception {
		game = startGame();
		View menu = openMenu(showBall());
		// Here hide is pressed straight away, while the menu window is still shown.
		menu.findViewById(ResourceUtil.getId(game, "float_menu_hide")).performClick();
		waitForToast("重新进入游戏显示悬浮窗");
		assertNull(window("float_menu_hide"));
		assertFalse(FloatPresentImpl.getInstance().isCreateFloat);
	}
}
