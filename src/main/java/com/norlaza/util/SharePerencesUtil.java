/*
 * Wraps one SharedPreferences file behind a lazily created singleton; init must run before
 * loadString or save, and save writes synchronously through commit, so the value is stored when it
 * returns.
 */
package com.norlaza.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerencesUtil {
	private static SharePerencesUtil instance;
	private SharedPreferences sp;

	/** The shared one, initialised by AccountInfo.init. */
	public static SharePerencesUtil getInstance() {
		if (instance == null) {
			instance = new SharePerencesUtil();
		}
		return instance;
	}

	public void init(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** "" when absent. */
	public String loadString(String key) {
		return sp.getString(key, "");
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
