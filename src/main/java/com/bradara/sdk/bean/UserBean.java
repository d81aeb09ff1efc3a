/*
 * Holds one account row in public fields set once by the constructor; UserDao.read passes the
 * columns in the constructor's argument order, so the two must be kept in step.
 */
package com.bradara.sdk.bean;

/** One saved login account (a row of UserDao). */
public class UserBean {

	public String account;
	public String userName;
	public String pwd;
	public int accountFlag;
	public String uid;
	public String subUid;
	public String accountToken;
	public String refreshToken;

	public UserBean(String account, String userName, String pwd, int accountFlag, String uid, String subUid,
			String accountToken, String refreshToken) {
		this.account = account;
		this.userName = userName;
		this.pwd = pwd;
		this.accountFlag = accountFlag;
		this.uid = uid;
		this.subUid = subUid;
		this.accountToken = accountToken;
		this.refreshToken = refreshToken;
	}
}
