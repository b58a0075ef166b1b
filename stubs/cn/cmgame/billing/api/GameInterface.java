// Stand-in for China Mobile's billing SDK (a billing service, not rebuilt). Every purchase answers
// unpaid (failed) unless a test's own call to answerPay sets another answer.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
	private static final String LOG_TAG = "GameInterface";
	public static final int PAID = 1;
	public static final int FAILED = 2;
	public static final int CANCELLED = 3;
	private static int payAnswer = FAILED;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object extra);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	// For tests only: the answer of the purchases that follow.
	public static void answerPay(int resultCode) {
		payAnswer = resultCode;
	}

	public static void initializeApp(Activity activity) {
		Log.i(LOG_TAG, "initializeApp");
	}

	public static void doBilling(Context context, boolean isRepeated, boolean useSms, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(LOG_TAG, "doBilling " + billingIndex + " " + cpParam);
		callback.onResult(payAnswer, billingIndex, payAnswer == PAID ? null : "unpaid");
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确认退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
