/*
 * Acts as a packaged channel class for the tests. Login signs in as a user named after the JSON
 * channel field, with a fixed token. Payment, new intents and exit record or answer what they
 * receive instead of acting, so tests can check what the SDK handed to a channel.
 */
package com.norlaza.sdk;

import android.app.Activity;

import com.welvinor.unitesdk.SDKInterface;

import org.json.JSONObject;

/** A channel build's class, as a channel's packager would supply it: logs in as the channel user in info.data. */
public class SDKInstance extends SDKInterface {
	public String paidOrderId, paidExt;
	public android.content.Intent newIntent;

	public JSONObject info() {
		return json;
	}

	@Override
	public void showLogin(Activity act) {
		doLogin(act, json.optString("channel") + "-user", "channel-token", "");
	}

	@Override
	public void showPayment(Activity act, int price, int propId, String propName, String des, String num,
			String amount, String orderId, String playerID, String playerName, String server_name) {
		// The SDK passes the server order id in the playerName position and the extra data in
		// server_name, as ChannelTest checks, so these two are the values kept.
		paidOrderId = playerName;
		paidExt = server_name;
	}

	@Override
	public void exit(Activity act, SDKExitCallback callback) {
		// Always confirms, so an exit request never waits on a channel answer.
		callback.onExit(true);
	}

	@Override
	public void onNewIntent(Activity activity, android.content.Intent intent) {
		newIntent = intent;
	}

	@Override
	public void logout() {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
