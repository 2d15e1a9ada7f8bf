package com.norlaza.util;

public class CheckString {
	/** Non-empty and digits only. */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
