package com.norlaza.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/** A Toast, or null without a context. */
	public static Toast createToast(Context context, String text, int duration) {
		if (context == null) {
			return null;
		}
		return Toast.makeText(context, text, duration);
	}
}
