// Stand-in for Huawei's game service SDK (a sign-in and billing service, not rebuilt). init asks the game
// for its sign and fails without one; login signs in a player; every pay answers unpaid, unless a test's
// own call to answerPay (or answerLogin, for the sign-in) sets another answer. Each call is logged under the
// tag "GameServiceSDK".
package com.huawei.gameservice.sdk;

import android.app.Activity;
import android.util.Log;

import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;

import java.util.HashMap;
import java.util.Map;

public class GameServiceSDK {
	private static final String LOG_TAG = "GameServiceSDK";
	private static Map<String, String> payAnswer;
	private static UserResult loginAnswer;

	// For tests only: the answer of the pays that follow, or null for unpaid.
	public static void answerPay(Map<String, String> resultMap) {
		payAnswer = resultMap;
	}

	// For tests only: the answer of the logins that follow, or null for a signed-in player.
	public static void answerLogin(UserResult result) {
		loginAnswer = result;
	}

	public static void init(Activity activity, String appId, String cpId, String providerAuthority,
			GameEventHandler handler) {
		String ts = String.valueOf(System.currentTimeMillis());
		String sign = handler.getGameSign(appId, cpId, ts);
		Log.i(LOG_TAG, "init " + appId + " " + cpId + " " + ts + " " + sign);
		Result result = new Result();
		result.rtnCode = sign == null ? -1 : 0;
		handler.onResult(result);
	}

	public static void login(Activity activity, GameEventHandler handler, int authType) {
		UserResult result = loginAnswer;
		if (result == null) {
			result = new UserResult();
			result.playerId = "player-" + activity.getPackageName().hashCode();
			result.ts = String.valueOf(System.currentTimeMillis());
		}
		Log.i(LOG_TAG, "login " + result);
		handler.onResult(result);
	}

	public static void checkUpdate(Activity activity, GameEventHandler handler) {
		Log.i(LOG_TAG, "checkUpdate");
		handler.onResult(new Result());
	}

	public static void startPay(Activity activity, Map<String, String> payInfo, GameEventHandler handler) {
		Log.i(LOG_TAG, "startPay " + payInfo);
		Map<String, String> resultMap = new HashMap<String, String>();
		if (payAnswer != null) {
			resultMap.putAll(payAnswer);
		} else {
			resultMap.put("returnCode", "30000");
			resultMap.put("errMsg", "unpaid");
		}
		handler.onResult(new PayResult(resultMap));
	}

	public static void showFloatWindow(Activity activity) {
		Log.i(LOG_TAG, "showFloatWindow");
	}

	public static void hideFloatWindow(Activity activity) {
		Log.i(LOG_TAG, "hideFloatWindow");
	}

	public static void destroy(Activity activity) {
		Log.i(LOG_TAG, "destroy");
	}
}
