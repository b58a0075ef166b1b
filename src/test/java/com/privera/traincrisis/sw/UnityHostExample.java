/*
 * Walks the launch chain from CheckCPActivity until MainActivity is up, building each activity
 * from the intent its predecessor started. It then makes each -Dcalls call on MainActivity by
 * reflection. After the launch and after each call, settle lets pending work finish and prints
 * only what is new. That is why its seen marks are fields that outlive each settle.
 */
package com.privera.traincrisis.sw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Unity's part of a run (the engine can't run here) and no more, with Android hosted by Robolectric:
 * mvn -B test -Dtest=UnityHostExample -Dsim=46000 -Dcalls="OrderPrice 3;GetGameConfigInfo x;showToast hi"
 * -Dsim is the SIM's operator (46000, 46001, 46003, or empty for none); -Dcalls the calls Unity makes on MainActivity,
 * one argument each. It prints what the game receives, the toasts and dialogs, and each call's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Counts of the Unity log lines and toasts that settle has already printed.
	 */
	private int unitySeen;
	private int toastsSeen;
	private Dialog dialogSeen;

	@Test
	public void run() throws Exception {
		AppTest.useLocalServers();
		AppTest.setSim(System.getProperty("sim", ""));

		Activity activity = Robolectric.buildActivity(CheckCPActivity.class).setup().get();
		while (!(activity instanceof MainActivity)) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println("start " + next.getComponent().getClassName());
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		settle();

		// With no -Dcalls this gives one empty string, which names no method, so nothing is
		// called.
		for (String call : System.getProperty("calls", "").split(";")) {
			// The limit of 2 keeps spaces in the argument: "showToast hi there" gives showToast
			// with "hi there".
			String[] words = call.trim().split(" ", 2);
			for (Method method : MainActivity.class.getMethods()) {
				if (method.getName().equals(words[0]) && method.getParameterTypes().length == 1) {
					String arg = words.length > 1 ? words[1] : "";
					// An int parameter gets the argument parsed, so "OrderPrice 3" passes 3; other
					// types get the string.
					Object answer = method.invoke(activity, method.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(arg) : arg);
					System.out.println("call " + call.trim() + " -> " + answer);
					settle();
				}
			}
		}
	}

	/** Runs the main looper while the app's background requests come back, then prints what the player would see. */
	private void settle() throws InterruptedException {
		// Twenty idle passes 100 ms apart give background requests about two seconds to post their
		// results to the main thread.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG);
		for (; unitySeen < unity.size(); unitySeen++) {
			System.out.println("unity " + unity.get(unitySeen).msg);
		}
		// Only the latest toast is printed, so two toasts since the last settle show as one.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
			dialogSeen = dialog;
			CharSequence title = shadowOf(dialog).getTitle();
			System.out.println("dialog " + (TextUtils.isEmpty(title) ? shadowOf((AlertDialog) dialog).getMessage() : title));
		}
	}
}
