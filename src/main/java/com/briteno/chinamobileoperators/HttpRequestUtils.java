/*
 * A small blocking HTTP client. sendPost and sendGet both form-encode a string map with encode,
 * open a connection through open with a 10-second connect and read timeout, and pass it to
 * readBody. readBody answers the UTF-8 body only on status 200 and disconnects on every path. Any
 * exception or non-200 status reaches the caller as null, so null covers both cases. Both calls
 * block the thread they run on.
 */
package com.briteno.chinamobileoperators;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestUtils {

	private static final String LOG_TAG = "HttpRequestUtils";
	private static final int TIMEOUT = 10000;

	// Posts arg as a form; answers the response body, or null when the request fails.
	public static String sendPost(String url, HashMap<String, String> arg) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(encode(arg).getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			Log.e(LOG_TAG, "post " + url + " failed: " + e);
			return null;
		}
	}

	// Sends arg as the query string; answers the response body, or null when the request fails.
	public static String sendGet(String url, HashMap<String, String> arg) {
		try {
			String query = encode(arg);
			// An empty or null map leaves the URL without a '?'; a map holding a=1 gives url?a=1.
			return readBody(open(query.length() == 0 ? url : url + "?" + query));
		} catch (Exception e) {
			Log.e(LOG_TAG, "get " + url + " failed: " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String encode(HashMap<String, String> arg) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (arg != null) {
			for (Map.Entry<String, String> entry : arg.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, and a null value becomes the text null
				// through String.valueOf. Pairs come in the HashMap's iteration order, so their
				// order in the body or query is not fixed.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn) throws Exception {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(LOG_TAG, "http response code:" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// This runs on the non-200 return as well as after a full read, so the connection is
			// always released.
			conn.disconnect();
		}
	}
}
