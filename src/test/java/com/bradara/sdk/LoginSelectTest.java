package com.bradara.sdk;

import static com.bradara.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.bradara.example.ExampleGameActivity;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.dialog.LoginSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login dialog opens through GameSDK.login after the start, and takes typed text. */
@RunWith(RobolectricTestRunner.class)
public class LoginSelectTest {

	@Test
	public void firstLoginOpensLoginSelect() {
		ExampleGameActivity game = startGame();
		game.login();
		LoginSelect dialog = waitForDialog(LoginSelect.class);
		type(dialog, "xy_loginselect_et_account", "13800000001");
		type(dialog, "xy_loginselect_et_pwd", "123456");
		assertEquals("13800000001", ((CustomEditText) view(dialog, "xy_loginselect_et_account")).getContent());
		assertEquals("123456", ((CustomEditText) view(dialog, "xy_loginselect_et_pwd")).getContent());
	}
}
