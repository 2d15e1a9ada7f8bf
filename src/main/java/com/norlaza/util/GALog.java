/*
 * Logs at info level under one tag; a null message is logged as null.
 */
package com.norlaza.util;

import android.util.Log;

public class GALog {
	public static void print(String msg) {
		Log.i("norlaza", String.valueOf(msg));
	}
}
