/*
 * Keeps the last login's account, uid and session in the preferences store named norlaza. init
 * must run before any load or update, since sp is set only there.
 */
package com.norlaza.util;

import android.content.Context;

/** The last account that logged in on this device, and its session. */
public class AccountInfo {
	private static AccountInfo instance;
	private SharePerencesUtil sp;

	public static AccountInfo getInstance() {
		if (instance == null) {
			instance = new AccountInfo();
		}
		return instance;
	}

	public void init(Context context) {
		sp = SharePerencesUtil.getInstance();
		sp.init(context, "norlaza");
	}

	public String loadLastLoginAcc() {
		return sp.loadString("lastAcc");
	}

	public String loadLastLoginUid() {
		return sp.loadString("lastUid");
	}

	public String loadLastLoginPwd() {
		return sp.loadString("lastPwd");
	}

	public String loadLastSession() {
		return sp.loadString("lastSession");
	}

	/**
	 * Writes all three keys on every call. Logout passes an empty session, which ends auto-login
	 * while keeping the account.
	 */
	public void updateSession(String acc, String session, String uid) {
		sp.save("lastAcc", acc);
		sp.save("lastSession", session);
		sp.save("lastUid", uid);
	}
}
