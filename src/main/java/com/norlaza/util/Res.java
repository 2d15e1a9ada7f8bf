/*
 * Looks up resource ids for layouts, ids and drawables by name and type at run time, through
 * getIdentifier.
 */
package com.norlaza.util;

import android.content.Context;

/** Resource ids looked up by name in the app's package. */
public class Res {
	private Context context;

	public Res(Context context) {
		// Keeps the application context rather than an activity.
		this.context = context.getApplicationContext();
	}

	private int get(String name, String type) {
		// Returns 0 when no resource has that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int layout(String name) {
		return get(name, "layout");
	}

	public int id(String name) {
		return get(name, "id");
	}

	public int drawable(String name) {
		return get(name, "drawable");
	}
}
