package com.norlaza.util;

/**
 * The stored form of info.data: ROT47 over printable ASCII, its own inverse, so the same call
 * turns a plain file into its stored form and back.
 */
public class SageEncryptTool {
	public static String getEncrypt(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			sb.append(c >= 33 && c <= 126 ? (char) (33 + (c - 33 + 47) % 94) : c);
		}
		return sb.toString();
	}
}
