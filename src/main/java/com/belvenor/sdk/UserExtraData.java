/*
 * A plain holder for the role data the game reports: each field has one getter and one setter that
 * store and return the value as given, with no checks or conversion, and every String field stays
 * null until it is set.
 */
package com.belvenor.sdk;

/** Role data the game reports (_65SDK.submitExtraData). */
public class UserExtraData {

	private String serverName;
	private String roleName;
	/**
	 * Role id, level and creation time are held as text, so a level such as "12" is never parsed
	 * or range-checked here.
	 */
	private String roleID;
	private String roleLevel;
	private String rolePartyName;
	private String createRoleTime;
	// 0 when the server id is only held as a string (serverIDStr).
	private int serverID;
	/**
	 * Kept apart from serverID: setting either one leaves the other as it was, so a reader must
	 * check which of the two the game filled.
	 */
	private String serverIDStr;
	private String channal_result;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRolePartyName() {
		return rolePartyName;
	}

	public void setRolePartyName(String rolePartyName) {
		this.rolePartyName = rolePartyName;
	}

	public String getCreateRoleTime() {
		return createRoleTime;
	}

	public void setCreateRoleTime(String createRoleTime) {
		this.createRoleTime = createRoleTime;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerIDStr() {
		return serverIDStr;
	}

	public void setServerIDStr(String serverIDStr) {
		this.serverIDStr = serverIDStr;
	}

	public String getChannal_result() {
		return channal_result;
	}

	public void setChannal_result(String channal_result) {
		this.channal_result = channal_result;
	}
}
