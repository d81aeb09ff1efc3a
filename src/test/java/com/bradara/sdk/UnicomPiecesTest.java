/*
 * Robolectric tests that only pin down, by assertions, what calls into
 * com.unicom.xiaowo.account.shield return. One test checks that k.a(ctx) gives the same non-empty
 * id twice, matching "auth02" in the "cu_auth" preferences, and how stored and missing keys read
 * back. The other checks that l.a() is 15416 bytes long and begins with the bytes m.a builds from
 * b.a.a(0).
 */
package com.bradara.sdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.xiaowo.account.shield.e.k;
import com.unicom.xiaowo.account.shield.e.l;
import com.unicom.xiaowo.account.shield.e.m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The Unicom pieces' stored auth id and preferences, and the key laid out from the int table. */
@RunWith(RobolectricTestRunner.class)
public class UnicomPiecesTest {

	@Test
	public void authIdIsMadeOnceAndKeptInItsPreferences() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = ctx.getSharedPreferences("cu_auth", 0);
		String id = k.a(ctx);
		assertFalse(id.isEmpty());
		assertEquals(id, prefs.getString("auth02", null));
		assertEquals(id, k.a(ctx));

		k.a(ctx, "auth-given");
		assertEquals("auth-given", k.a(ctx));
		k.a(ctx, "other", "v1");
		assertEquals("v1", k.b(ctx, "other"));
		assertEquals("", k.b(ctx, "missing"));
		// A value that is no string reads as "" and is reset.
		prefs.edit().putInt("number", 7).commit();
		assertEquals("", k.b(ctx, "number"));
		assertEquals("", prefs.getString("number", null));
	}

	@Test
	public void keyIsTheTablePartLaidOutAsBytesZeroPadded() {
		byte[] key = l.a();
		assertEquals(15416, key.length);
		byte[] part = m.a((int[]) com.unicom.xiaowo.account.shield.b.a.a(0));
		assertArrayEquals(part, Arrays.copyOf(key, part.length));
		// new byte[n] is zero-filled, so this asserts that every byte after the table part is 0.
		assertArrayEquals(new byte[15416 - part.length], Arrays.copyOfRange(key, part.length, 15416));
	}
}
