/*
 * Checks the game's start: the init callback the game receives, the activation and
 * channel-activation requests BackendServer records, and the dialogs shown for a maintenance
 * notice or no network. Tests set a backend condition before startGame or launchGame. clearBackend
 * resets those conditions after each test, so one test's failure, notice or refusal does not reach
 * the next.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belvenor.sdk._65SDK;
import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.view.dialog.MaintainNoticeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.BackendServer;

/** The game's start, the channel activation and the SDK's activation. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@After
	public void clearBackend() {
		backend().setActivationFailure(null);
		backend().setMaintenanceNotice(null);
		backend().setBeforeLoginNotice(null);
	}

	@Test
	public void startActivatesAndReportsInitSuccess() throws Exception {
		ExampleGameActivity game = startGame();
		// The init result is the first line the game receives: 13 with init success here, and 12
		// with init fail when activation is refused.
		assertEquals("onInitCallback 13 init success", game.received.get(0));

		BackendServer.Request active = backend().lastRequest("/report/active");
		assertEquals("12", active.params.get("lid"));
		assertEquals("2.0", active.params.get("SdkVersion"));
		assertEquals("345", active.params.get("gid"));
		assertNotNull(active.params.get("sign"));
		// The channel activation may arrive after startGame returns, so it is waited for before
		// its parameters are read.
		waitFor("channel activation", () -> backend().lastRequest("/channel/active") != null);
		BackendServer.Request channel = backend().lastRequest("/channel/active");
		assertEquals("active", channel.params.get("action"));
		assertEquals("12", channel.params.get("aid"));
		assertEquals("345", channel.params.get("gid"));
		assertFalse("no activation worker left waiting", workerInLooper());
		// _65SDK and GameSDK must hand out the same params object, not two equal copies.
		assertSame(_65SDK.getInstance().getSDKParams(), GameSDK.getInstance().getSDKParams());

		// Entry 1 of the protocol map holds the page links on BackendServer's host, and entry 2
		// holds other values such as cs_qq.
		Map<String, String> links = GameSDK.getInstance().getProtocolStr().get(1);
		assertTrue(links.get("link1").startsWith("http://127.0.0.1:" + PORT + "/"));
		assertNotNull(GameSDK.getInstance().getProtocolStr().get(2).get("cs_qq"));
	}

	@Test
	public void refusedActivationReportsInitFail() {
		backend().setActivationFailure("游戏已下架");
		ExampleGameActivity game = startGame();
		assertEquals("onInitCallback 12 init fail", game.received.get(0));
		// The refusal text from BackendServer reaches the player as a toast.
		waitForToast("游戏已下架");
	}

	@Test
	public void maintenanceNoticeShowsItsDialog() {
		backend().setMaintenanceNotice("服务器维护中");
		launchGame();
		waitForDialog(MaintainNoticeDialog.class);
	}

	@Test
	public void noNetworkShowsTheInfoDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the no-network case is set up.
		shadowOf(cm).setActiveNetworkInfo(null);
		ExampleGameActivity game = launchGame();
		waitFor("info dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前网络不稳定,请检查您的网络设置！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no network the game receives no callback at all, not even an init result.
		assertTrue(game.received.isEmpty());
	}
}
