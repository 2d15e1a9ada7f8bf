package com.norlaza.center;

import android.app.Activity;

import com.welvinor.unitesdk.SGameUtil;

import java.util.Map;

/** What every server center shares: the game's ids, the device and the logged-in user. */
public class Center {
	protected Activity activity;
	protected String appId;
	protected String appKey;
	protected String channelId;
	protected String deviceId;
	protected String account;
	protected String token;
	protected String uid;

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getAccount() {
		return account;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	/** Seconds since the epoch. */
	protected long getTimestamp() {
		return SGameUtil.getTimestamp();
	}

	protected String getSign(Map<String, String> map) {
		return SGameUtil.getSign(map, appKey);
	}
}
