/*
 * Small HTTP helpers: a GET that returns the body or null, a query-string builder that does no
 * encoding, and a value encoder that callers apply first.
 */
package com.norlaza.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Http_Client {

	/** The body of an HTTP 200 answer, or null on any failure. */
	public static String httpClientGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(toAscii(url)).openConnection();
			// Ten-second limits on connecting and on each read, so a stalled server ends in the
			// null path.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is read as UTF-8, whatever charset the server declares.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			GALog.print("httpClientGet failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Values go in as given (callers encode with requestEncodeStr); spaces and non-ASCII are escaped as a browser would. */
	private static String toAscii(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking turns the signed byte into a value from 0 to 255. A space becomes %20, and
			// é, whose UTF-8 bytes are C3 A9, becomes %C3%A9. The % character itself is kept, so
			// already-encoded values pass through unchanged.
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** k=v&k=v, values as given. */
	public static String mapToHttpString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Pairs follow the map's iteration order.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public static String requestEncodeStr(String str) {
		if (str == null) {
			// Null becomes an empty value; URLEncoder writes a space as +.
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
