/*
 * Checks how the SDK's init loader fetches its one-click configuration from the local test
 * backend. Each test starts the example game with a SIM operator and number through startWithSim
 * and counts the requests the backend has already logged. It then uses since to look only at later
 * requests, so traffic from earlier tests cannot satisfy an assertion. The Mob-AppKey meta-data
 * entry is shared across tests: two tests change it, and restoreAppKey puts the backend's key back
 * after every test. Results are read from InitManager's static initialized flag and config holder.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.SdkState;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.init.ApiClient;
import com.mob.secverify.init.InitManager;
import com.mob.secverify.init.ServerApi;
import com.mob.secverify.init.UrlKeys;
import com.mob.secverify.operator.config.ConfigSet;
import com.mob.secverify.util.DHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** The one-click configuration loader against the backend stand-in's MobTech URLs. */
@RunWith(RobolectricTestRunner.class)
public class OneClickConfigTest {

	/**
	 * Path prefix of the per-key config request: app key, then package name; the tests append
	 * DHelper.getSha1() to it.
	 */
	private static final String PATH = "/mob/conf/mobkey345/com.bradara.sdk/";

	@After
	public void restoreAppKey() {
		// Runs after each test, so a removed or replaced key never leaks into the next test's
		// startup.
		metaData().putString("Mob-AppKey", BackendServer.MOB_APPKEY);
	}

	@Test
	public void startLoadsTheConfigurationByAppKey() {
		int before = backend().getRequests().size();
		startWithSim("46011", "13712340011");
		// The configuration is fetched by GET on the key-specific path, and with an accepted key
		// the default fallback request is never sent.
		assertEquals("GET", since(before, PATH + DHelper.getSha1()).method);
		assertNull(since(before, "/mob/conf/default"));
		assertTrue(InitManager.initialized.get());
		ConfigSet config = InitManager.config.get();
		// SdkState must hold the very same ConfigSet instance as InitManager.
		assertSame(config, SdkState.getConfig());
		// Entries are looked up by integer index: index 3 has a client id that differs from index
		// 1's, and the served configuration has no entry at index 4.
		ConfigSet.LoginConfig ctcc = config.get(3);
		assertNotEquals("null", ctcc.clientId);
		assertNotEquals(config.get(1).clientId, ctcc.clientId);
		assertNull(config.get(4));
		// The returned URLs point at the local backend on PORT, so later cache and log traffic
		// stays inside the test.
		assertEquals("http://127.0.0.1:" + PORT + "/mob/cache", ctcc.cacheUrl);
		assertEquals("http://127.0.0.1:" + PORT + "/mob/log", ctcc.logUrl);
		assertEquals(4000, ctcc.verifyTimeOut);
	}

	@Test
	public void refusedAppKeyFallsBackToTheDefaultRequest() {
		// The backend refuses any key but its own, so the key-specific request is sent first and
		// the loader then retries /mob/conf/default with appkey and package as parameters, still
		// ending initialized with an entry at index 1.
		metaData().putString("Mob-AppKey", "otherkey345");
		int before = backend().getRequests().size();
		startWithSim("46000", "13712340012");
		assertNotNull(since(before, "/mob/conf/otherkey345/com.bradara.sdk/" + DHelper.getSha1()));
		BackendServer.Request fallback = since(before, "/mob/conf/default");
		assertEquals("otherkey345", fallback.params.get("appkey"));
		assertEquals("com.bradara.sdk", fallback.params.get("package"));
		assertTrue(InitManager.initialized.get());
		assertNotNull(InitManager.config.get().get(1));
	}

	@Test
	public void withoutAppKeyNothingLoadsAndLoginSelectOpens() {
		// With no key in the meta-data, startup sends no /mob/ request and leaves config null, so
		// login skips the auth page and opens the LoginSelect dialog directly.
		metaData().remove("Mob-AppKey");
		int before = backend().getRequests().size();
		ExampleGameActivity game = startWithSim("46000", "13712340013");
		assertNull(since(before, "/mob/"));
		assertFalse(InitManager.initialized.get());
		assertNull(InitManager.config.get());
		game.login();
		waitForDialog(LoginSelect.class);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void initReportsTheSimOperator() {
		startWithSim("46001", "13712340014");
		// Counted after startup so that only the report from this explicit init call is examined;
		// the report arrives asynchronously, hence waitFor, and a /mob/cache request follows it.
		int before = backend().getRequests().size();
		InitManager.init();
		waitFor("init report", () -> since(before, "/mob/init") != null);
		BackendServer.Request report = since(before, "/mob/init");
		assertEquals("46001", report.params.get("operator"));
		assertEquals(BackendServer.MOB_APPKEY, report.params.get("appkey"));
		assertEquals(DHelper.getSha1(), report.params.get("sha1"));
		assertNotNull(since(before, "/mob/cache"));
	}

	@Test
	public void refusalsOfTheConfigurationRequests() throws Throwable {
		startWithSim("46001", "13712340015");
		try {
			// A path that stops after the key, with no package name, is refused with the
			// server-error code and the message 缺少包名.
			ApiClient.getInstance().fetchEncrypted(UrlKeys.get(3) + "mobkey345/", BackendServer.MOB_APPKEY);
			fail();
		} catch (VerifyException e) {
			assertEquals(VerifyErr.C_INIT_SERVER_ERROR.getCode(), e.getCode());
			assertEquals("缺少包名", e.getMessage());
		}
		try {
			// With "wrongkey" as the second argument on a package path, the error carries the
			// unexpected-error code rather than the server-error code.
			ApiClient.getInstance().fetchEncrypted(UrlKeys.get(3) + "mobkey345/com.bradara.sdk/x", "wrongkey");
			fail();
		} catch (VerifyException e) {
			assertEquals(VerifyErr.C_INIT_UNEXPECTED_ERROR.getCode(), e.getCode());
		}

		// Once the policy grant is withdrawn, the appkey request throws the privacy error,
		// requestConfig(null) returns null, and reportInit sends nothing, as the unchanged request
		// count shows.
		MobSDK.submitPolicyGrantResult(false);
		int before = backend().getRequests().size();
		try {
			ServerApi.requestWithAppkey(BackendServer.MOB_APPKEY);
			fail();
		} catch (VerifyException e) {
			assertEquals(VerifyErr.C_PRIVACY_NOT_ACCEPTED_ERROR.getCode(), e.getCode());
		}
		assertNull(InitManager.requestConfig(null));
		assertFalse(InitManager.initialized.get());
		ServerApi.reportInit();
		assertEquals(before, backend().getRequests().size());

		// The client-credentials request checks no privacy: it posts the client credentials all the same.
		ServerApi.requestWithParams(UrlKeys.get(5), "cid345", "csecret345");
		assertEquals("csecret345", backend().lastRequest("/mob/init").params.get("clientSecret"));
		try {
			// A path the backend does not serve surfaces as the unexpected-error code.
			ServerApi.requestWithParams("http://127.0.0.1:" + PORT + "/none", "cid345", "csecret345");
			fail();
		} catch (VerifyException e) {
			assertEquals(VerifyErr.C_INIT_UNEXPECTED_ERROR.getCode(), e.getCode());
		}
	}

	/** The last request since the first `before` ones whose path starts with path, or null. */
	private static BackendServer.Request since(int before, String path) {
		// Scans the whole new slice and keeps overwriting, so the latest match wins; with 5
		// requests logged and before at 3, only entries 3 and 4 are checked, and before equal to
		// the size gives an empty slice and null.
		BackendServer.Request found = null;
		for (BackendServer.Request r : backend().getRequests().subList(before, backend().getRequests().size())) {
			found = r.path.startsWith(path) ? r : found;
		}
		return found;
	}
}
