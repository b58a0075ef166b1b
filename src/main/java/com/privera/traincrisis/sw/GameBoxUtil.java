/*
 * Joins parameter maps into one canonical text, and starts a payment through GameServiceSDK from
 * four order fields.
 */
package com.privera.traincrisis.sw;

import android.app.Activity;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GameBoxUtil {

	// The map's entries sorted by key, as key=value joined with &.
	public static String getSignData(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts the keys in natural String order, so the result doesn't
		// depend on the caller's map order: {b=2, a=1} gives a=1&b=2. Values are not URL-encoded,
		// a null value appears as the text null, and a null key makes the copy throw.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public static void startPay(Activity activity, String price, String productName, String productDesc,
			String requestId, GameEventHandler handler) {
		Map<String, String> payInfo = new HashMap<String, String>();
		payInfo.put("amount", price);
		payInfo.put("productName", productName);
		payInfo.put("productDesc", productDesc);
		payInfo.put("requestId", requestId);
		// The SDK reports its payment answer to handler. price is passed through as given.
		GameServiceSDK.startPay(activity, payInfo, handler);
	}
}
