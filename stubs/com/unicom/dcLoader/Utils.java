// Stand-in for China Unicom's billing SDK (a billing service, not rebuilt). Every purchase answers
// unpaid (flag 2, failed) unless a test's own call to answerPay sets another flag (1 paid, 3 cancelled).
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Utils {
	private static final String LOG_TAG = "UnicomUtils";
	private static final Utils INSTANCE = new Utils();
	private static int payAnswer = 2;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static Utils getInstances() {
		return INSTANCE;
	}

	// For tests only: the flag of the purchases that follow.
	public static void answerPay(int flag) {
		payAnswer = flag;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
		Log.i(LOG_TAG, "initPayContext");
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i(LOG_TAG, "pay " + paycode);
		listener.PayResult(paycode, payAnswer, 0, payAnswer == 1 ? null : "unpaid");
	}
}
