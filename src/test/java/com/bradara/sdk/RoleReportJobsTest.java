/*
 * Robolectric tests of role reports. game.reportRole(type) sends SDK reports under /report/ and a
 * channel report to /channel/role, and BackendServer records both. One test turns on
 * isMaxtureJfStatus with cpxy_ meta-data, which brings a second activation and a second role
 * report with those values. The last test posts the channel's signed login map to its loginUrl and
 * checks that the server accepts it.
 */
package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.belvenor.sdk._65SDK;
import com.belvenor.sdk.utils.ParamsUtil;
import com.belvenor.sdk.utils._65HttpUtils;
import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import standin.BackendServer;

/** The SDK's role reports, the channel activation and role report, the channel's signed maps. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportJobsTest {

	@Test
	public void createEnterAndLevelUpReportsAllArrive() throws Exception {
		ExampleGameActivity game = startGame();
		loginByName(game);
		String uid = SharedPreferencesHelper.getInstance().getAccountUid(game);
		// Types 2, 3 and 4 arrive as create-role, select-server and level-up. The set is rebuilt
		// on every poll and channel send_role entries are skipped. A failed assertEquals inside
		// the poll ends waitFor with an AssertionError.
		game.reportRole(2);
		game.reportRole(3);
		game.reportRole(4);
		Set<String> types = new HashSet<String>();
		waitFor("three role reports", () -> {
			types.clear();
			for (BackendServer.RoleReport r : backend().getRoleReports()) {
				if (uid.equals(r.uid) && !r.type.equals("send_role")) {
					assertEquals("勇者|一区|1|1001", r.roleName + "|" + r.serverName + "|" + r.serverId + "|" + r.roleId);
					types.add(r.type);
				}
			}
			return types.size() == 3;
		});
		assertTrue(types.contains("create-role") && types.contains("select-server") && types.contains("level-up"));
		// workerInLooper looks for a ThreadUtil thread parked in Looper.loop for up to a second.
		assertFalse("no report worker left waiting", workerInLooper());
		BackendServer.Request levelUp = backend().lastRequest("/report/level-up");
		// Names are URL-encoded as UTF-8 before sending, so the recorded params hold the encoded
		// form.
		assertEquals(URLEncoder.encode("勇者", "utf-8"), levelUp.params.get("role_name"));
		assertEquals(URLEncoder.encode("一区", "utf-8"), levelUp.params.get("server_name"));
		assertEquals("10", levelUp.params.get("role_level"));
	}

	@Test
	public void channelRoleReportCarriesTheGamesRole() throws Exception {
		ExampleGameActivity game = startGame();
		// Waiting for both a /channel/role request and a newly stored report avoids reading a
		// request left over from an earlier test.
		int before = backend().getRoleReports().size();
		game.reportRole(3);
		waitFor("channel role report", () -> backend().lastRequest("/channel/role") != null
				&& backend().getRoleReports().size() > before);
		BackendServer.Request r = backend().lastRequest("/channel/role");
		assertEquals("send_role", r.params.get("action"));
		// These channel values are the defaults from the meta-data, not from the game's role.
		assertEquals("12|345|1|1|1.0", r.params.get("aid") + "|" + r.params.get("gid") + "|" + r.params.get("cid")
				+ "|" + r.params.get("ctype") + "|" + r.params.get("cver"));
		JSONObject role = new JSONObject(r.params.get("roleData"));
		assertEquals(URLEncoder.encode("勇者", "utf-8"), role.getString("roleName"));
		assertEquals(URLEncoder.encode("一区", "utf-8"), role.getString("serverName"));
		// serverID is read with get, not getString, and is compared through string concatenation.
		assertEquals("1001|10|1", role.getString("roleId") + "|" + role.getString("roleLevel") + "|" + role.get("serverID"));
		BackendServer.RoleReport stored = backend().getRoleReports().get(backend().getRoleReports().size() - 1);
		assertEquals("send_role 勇者", stored.type + " " + stored.roleName);
	}

	/** 成熟任务积分开关 on with a "cpxy_" set: a second activation and a second role report carry the cpxy values. */
	@Test
	public void matureTaskSwitchActivatesAndReportsAgainWithTheCpxySet() {
		String[] cpxy = {"aid", "77", "cpsid", "cps77", "CID", "7", "GameID", "777", "ctype", "2",
				"roleUrl", "http://127.0.0.1:" + PORT + "/channel/role"};
		// launchGame reads this shared meta-data Bundle. The finally block removes the added keys
		// so later tests see the defaults again.
		Bundle meta = metaData();
		meta.putBoolean("isMaxtureJfStatus", true);
		for (int i = 0; i < cpxy.length; i += 2) meta.putString("cpxy_" + cpxy[i], cpxy[i + 1]);
		try {
			ExampleGameActivity game = startGame();
			// Only the cpxy activation carries aid 77. Its cpxy values arrive as cps_id, cid, gid
			// and ctype, and the role report then waits for aid "0".
			waitFor("cpxy activation", () -> sent("/channel/active", "aid", "77"));
			BackendServer.Request active = backend().lastRequest("/channel/active");
			assertEquals("cps77|7|777|2", active.params.get("cps_id") + "|" + active.params.get("cid") + "|"
					+ active.params.get("gid") + "|" + active.params.get("ctype"));
			game.reportRole(3);
			waitFor("cpxy role report", () -> sent("/channel/role", "aid", "0"));
			BackendServer.Request role = backend().lastRequest("/channel/role");
			assertEquals("7|777|2", role.params.get("cid") + "|" + role.params.get("gid") + "|" + role.params.get("ctype"));
		} finally {
			meta.remove("isMaxtureJfStatus");
			for (int i = 0; i < cpxy.length; i += 2) meta.remove("cpxy_" + cpxy[i]);
		}
	}

	/**
	 * Only the latest request to the path is checked, so an older match does not count.
	 */
	private static boolean sent(String path, String key, String value) {
		BackendServer.Request r = backend().lastRequest(path);
		return r != null && value.equals(r.params.get(key));
	}

	@Test
	public void channelLoginMapIsSignedAsTheChannelServerChecks() throws Exception {
		startGame();
		// The map posts synchronously to loginUrl. Code 0 and the echoed token mean the channel
		// server accepted the signature.
		String answer = _65HttpUtils.httpPost(_65SDK.getInstance().getSDKParams().getString("loginUrl"),
				ParamsUtil.loginMap("channel-token-1", _65SDK.getInstance().getSDKParams()));
		JSONObject json = new JSONObject(answer);
		assertEquals(0, json.getInt("code"));
		assertEquals("channel-token-1", json.getString("channel_result"));
	}
}
