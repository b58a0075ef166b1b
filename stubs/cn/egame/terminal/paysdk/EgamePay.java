// Stand-in for China Telecom's billing SDK (a billing service, not rebuilt). Every purchase answers
// unpaid (failed) unless a test's own call to answerPay sets another answer (1 paid, 2 failed, 3 cancelled).
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class EgamePay {
	private static final String LOG_TAG = "EgamePay";
	private static int payAnswer = 2;

	// For tests only: the answer of the purchases that follow.
	public static void answerPay(int resultCode) {
		payAnswer = resultCode;
	}

	public static void init(Activity activity) {
		Log.i(LOG_TAG, "init");
	}

	public static void pay(Activity activity, HashMap<String, String> params, EgamePayListener listener) {
		Log.i(LOG_TAG, "pay " + params);
		if (payAnswer == 1) {
			listener.paySuccess(params);
		} else if (payAnswer == 3) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
