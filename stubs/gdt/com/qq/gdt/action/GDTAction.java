/*
 * Stand-in for Tencent's ad-action tracker (com.qq.gdt.action.GDTAction), an ad service that no
 * registry serves. It only logs each call (tag "GDTAction"); nothing is sent anywhere.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
	private static final String TAG = "GDTAction";

	public static void init(Context context, String userActionSetId, String appSecretKey) {
		Log.i(TAG, "init " + userActionSetId);
	}

	public static void logAction(String actionType) {
		Log.i(TAG, "logAction " + actionType);
	}

	public static void logAction(String actionType, JSONObject actionParam) {
		Log.i(TAG, "logAction " + actionType + " " + actionParam);
	}
}
