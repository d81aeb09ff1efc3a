/*
 * Stores saved accounts in a single SQLite table of xy_user.db. The helper is built from GameSDK's
 * context when a UserDao is made, so GameSDK must hold its context by then. Each public method
 * opens the database, runs one query or change and closes it again, so no connection is kept
 * between calls.
 */
package com.bradara.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device. The last one to log in has _LAST_LOGIN_FLAG "1",
 * every other "0".
 */
public class UserDao {

	private static final String TABLE = "user";
	private final DbHelper helper = new DbHelper(GameSDK.getInstance().getContext());

	/** The first row whose column equals value, or null. */
	public UserBean query(String column, String value) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The column name is pasted into the selection while the value is bound as an argument, so
		// the caller must pass a real column name; with _ACCOUNT UNIQUE, at most one row matches
		// an account.
		Cursor c = db.query(TABLE, null, column + "=?", new String[]{value}, null, null, null);
		try {
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
			db.close();
		}
	}

	public List<UserBean> queryList() {
		List<UserBean> list = new ArrayList<UserBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordered by _ID, so the oldest row comes first and a re-saved account moves to the end.
		Cursor c = db.query(TABLE, null, null, null, null, null, "_ID");
		while (c.moveToNext()) {
			list.add(read(c));
		}
		c.close();
		db.close();
		return list;
	}

	/** Saves the account (replacing its earlier row) as the last login. */
	public void addToDb(UserBean user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues flag = new ContentValues();
			// Clearing every flag first leaves the new row as the only one marked "1"; if anything
			// throws before setTransactionSuccessful, endTransaction undoes this reset too.
			flag.put("_LAST_LOGIN_FLAG", "0");
			db.update(TABLE, flag, null, null);
			ContentValues v = new ContentValues();
			v.put("_ACCOUNT", user.account);
			v.put("_USER_NAME", user.userName);
			v.put("_PWD", user.pwd);
			v.put("_ACCOUNT_FLAG", user.accountFlag);
			v.put("_UID", user.uid);
			v.put("_SUB_UID", user.subUid);
			v.put("_ACCOUNT_TOKEN", user.accountToken);
			v.put("_REFRESH_TOKEN", user.refreshToken);
			v.put("_LAST_LOGIN_FLAG", "1");
			// _ACCOUNT is UNIQUE, so saving an account already present deletes its old row and
			// inserts a new one with a fresh _ID; for example rows a(1) and b(2) become b(2) and
			// a(3) when a is saved again.
			db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void delete(String account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE, "_ACCOUNT=?", new String[]{account});
		db.close();
	}

	/** A new password for the account. */
	public void update(String account, String pwd) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("_PWD", pwd);
		db.update(TABLE, v, "_ACCOUNT=?", new String[]{account});
		db.close();
	}

	private static UserBean read(Cursor c) {
		return new UserBean(c.getString(c.getColumnIndex("_ACCOUNT")), c.getString(c.getColumnIndex("_USER_NAME")),
				c.getString(c.getColumnIndex("_PWD")), c.getInt(c.getColumnIndex("_ACCOUNT_FLAG")),
				c.getString(c.getColumnIndex("_UID")), c.getString(c.getColumnIndex("_SUB_UID")),
				c.getString(c.getColumnIndex("_ACCOUNT_TOKEN")), c.getString(c.getColumnIndex("_REFRESH_TOKEN")));
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "xy_user.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, _ACCOUNT TEXT UNIQUE,"
					+ " _USER_NAME TEXT, _PWD TEXT, _ACCOUNT_FLAG INTEGER, _UID TEXT, _SUB_UID TEXT,"
					+ " _ACCOUNT_TOKEN TEXT, _REFRESH_TOKEN TEXT, _LAST_LOGIN_FLAG TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
