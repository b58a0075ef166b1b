/*
 * The shared Robolectric base for the app's tests. Before each test, resetApp points the app at
 * local servers, sets a cracked OpenApp answer and failing pay answers for every SDK, and clears
 * MainActivity's login flag. launchMain picks a SIM, resets TywxUtil's init state, builds
 * MainActivity and drives the main looper until the three start-up steps have logged. logs and
 * unity read ShadowLog to see what the app and the SDK classes did.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.briteno.chinamobileoperators.TywxUtil;
import com.huawei.gameservice.sdk.GameServiceSDK;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import gameservers.GameServers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Unity's host does, against the game's servers stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String MOBILE = "46000", UNICOM = "46001", TELECOM = "46003", NO_SIM = "";
	/**
	 * With crackaction 2 and the app reported as cracked, UsePay answers false. Tests that need
	 * pay to go through set another answer.
	 */
	static final String CRACKED_OPENAPP = "{\"upgrade\":0,\"apkurl\":\"\",\"crackaction\":2}";

	@Before
	public void resetApp() throws Exception {
		useLocalServers();
		// Tests that want another reply set "openapp.1" again before calling startMain.
		GameServers.set("openapp.1", CRACKED_OPENAPP);
		// isLogin is static, so without this reset one test's sign-in would carry over to the
		// next.
		setStatic(MainActivity.class, "isLogin", false);
		// Every pay SDK starts with a failing answer, so a purchase a test hasn't prepared ends as
		// a failure.
		GameInterface.answerPay(GameInterface.FAILED);
		EgamePay.answerPay(2);
		Utils.answerPay(2);
		GameServiceSDK.answerPay(null);
		GameServiceSDK.answerLogin(null);
	}

	/** Starts the servers' stand-in and points MY_SERVER at it, as every run here does before MainActivity starts. */
	static void useLocalServers() throws Exception {
		GameServers.start();
		Context app = RuntimeEnvironment.getApplication();
		// This writes into the package manager's mutable package info, which changes the meta-data
		// the app reads at start-up, so it must happen before the activity is built.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("MY_SERVER", "127.0.0.1");
	}

	static void setSim(String operator) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// This operator code is what TywxCheckSimtype.getSimType reads.
		shadowOf(tm).setSimOperator(operator);
	}

	/** MainActivity on that SIM, once its launch report, pay-screen request and Huawei sign-in are through. */
	static MainActivity startMain(String sim) throws Exception {
		return launchMain(sim).get();
	}

	static ActivityController<MainActivity> launchMain(String sim) throws Exception {
		setSim(sim);
		// mTywxInit is static. Clearing it makes every launch go through TywxUtil's start-up again
		// instead of reusing the previous launch's.
		setStatic(TywxUtil.class, "mTywxInit", null);
		// ShadowLog keeps the entries of earlier launches in the same test. The counts taken here
		// let the wait below look only for new entries.
		final int reports = logs("TywxUtil", "RespStrOpenApp").size(), screens = unity("GetJavaUI").size(),
				signIns = logs("GameServiceSDK", "checkUpdate").size();
		// setup runs create, start, resume and visible. The network work starts here but finishes
		// on background threads.
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logs("TywxUtil", "RespStrOpenApp").size() > reports && unity("GetJavaUI").size() > screens
						&& logs("GameServiceSDK", "checkUpdate").size() > signIns;
			}
		});
		return activity;
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	static void waitFor(Callable<Boolean> condition) {
		// Background threads deliver their results through the main looper, so it is idled on
		// every pass, and the 20 ms sleep gives those threads time to run.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// A failed assertTrue throws AssertionError, which is not an Exception, so a timeout
			// passes through unchanged. Exceptions from the condition, and an interrupted sleep,
			// are wrapped instead.
			throw new AssertionError(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages logged under tag that start with prefix. */
	static List<String> logs(String tag, String prefix) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	/** The messages that Unity's AndroidManager got through method. */
	static List<String> unity(String method) {
		List<String> found = new ArrayList<String>();
		for (String msg : logs(UnityPlayer.LOG_TAG, "AndroidManager " + method + " ")) {
			// Strips the "AndroidManager <method> " prefix, so "AndroidManager GetJavaUI SMSPAY"
			// gives "SMSPAY".
			found.add(msg.substring(("AndroidManager " + method + " ").length()));
		}
		return found;
	}

	/**
	 * Works on static fields only, because field.set gets null as the instance.
	 */
	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
