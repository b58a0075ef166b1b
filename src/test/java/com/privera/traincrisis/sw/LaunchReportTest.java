/*
 * Tests of the launch report that TywxUtil sends to OpenApp on every start, and of how its answer
 * is acted on: upgrade, crack action, pay permission and unusable answers. Reports from earlier
 * launches in the same test stay recorded, so lastReport reads the newest one. answered waits
 * until the answer has been parsed.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.briteno.chinamobileoperators.TywxUtil;

import gameservers.GameServers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchReportTest extends AppTest {
	static final String OPENAPP = "/InfoManagerServer/OpenApp";

	static Map<String, String> lastReport() {
		List<Map<String, String>> reports = GameServers.received(OPENAPP);
		return reports.get(reports.size() - 1);
	}

	@Test
	public void eachStartReportsTheGameAndCountsStartsAndDays() throws Exception {
		startMain(TELECOM);
		Map<String, String> first = lastReport();
		assertEquals("103", first.get("gameid"));
		assertEquals("tt", first.get("channelid"));
		assertEquals("20160202", first.get("version"));
		assertEquals("", first.get("imei"));
		assertEquals(Build.VERSION.RELEASE, first.get("osver"));
		assertEquals(Build.MODEL, first.get("phonetype"));
		assertEquals("3", first.get("operator"));
		assertEquals("1", first.get("crack"));
		// uploadcount counts starts and dayscount counts distinct days. Both begin at 1, and
		// firststart keeps its first value on later starts.
		assertEquals("1", first.get("uploadcount"));
		assertEquals("1", first.get("dayscount"));
		assertTrue(Long.parseLong(first.get("firststart")) > 0);

		startMain(TELECOM);
		assertEquals("2", lastReport().get("uploadcount"));
		assertEquals("1", lastReport().get("dayscount"));
		assertEquals(first.get("firststart"), lastReport().get("firststart"));

		// Writing yesterday's day-of-year as lastday in tywx_data makes the next start a new day,
		// so dayscount rises to 2 while uploadcount goes on to 3. On the first day of the year
		// this writes 0, which still differs from today.
		int yesterday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
		RuntimeEnvironment.getApplication().getSharedPreferences("tywx_data", Context.MODE_PRIVATE).edit()
				.putInt("lastday", yesterday).commit();
		startMain(TELECOM);
		assertEquals("3", lastReport().get("uploadcount"));
		assertEquals("2", lastReport().get("dayscount"));
	}

	@Test
	public void upgradeAnswerOpensTheApkUrlOnlyOnTheFunctionServer() throws Exception {
		GameServers.set("openapp.1", "{\"upgrade\":1,\"apkurl\":\"http://downloads.example.org/game.apk\",\"crackaction\":0}");
		MainActivity elsewhere = startMain(UNICOM);
		// This apkurl is not on the function server, so once the answer is read no activity is
		// started. The 300 ms sleep gives a late start time to show up.
		answered();
		Thread.sleep(300);
		assertNull(shadowOf(elsewhere).getNextStartedActivity());

		String apk = "http://function.gameserver.example/apk/game.apk";
		GameServers.set("openapp.1", "{\"upgrade\":1,\"apkurl\":\"" + apk + "\",\"crackaction\":0}");
		final MainActivity main = startMain(UNICOM);
		final Intent[] view = new Intent[1];
		// An apkurl on the function server opens as an ACTION_VIEW intent, and the game keeps
		// running.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				view[0] = shadowOf(main).getNextStartedActivity();
				return view[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals(apk, view[0].getDataString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void crackActionOneFinishesTheGame() throws Exception {
		GameServers.set("openapp.1", "{\"upgrade\":0,\"apkurl\":\"\",\"crackaction\":1}");
		final MainActivity main = startMain(UNICOM);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.isFinishing();
			}
		});
	}

	@Test
	public void anHtmlANumberOrAnEmptyAnswerChangesNothing() throws Exception {
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				crash[0] = e;
			}
		});
		try {
			// An HTML page, a bare number and an empty body each leave mRespOpenApp null and
			// change nothing. The handler above records crashes on background threads, which would
			// not otherwise fail the test.
			for (String answer : new String[] {"<html>502 Bad Gateway</html>", "5", ""}) {
				GameServers.set("openapp.1", answer);
				MainActivity main = startMain(UNICOM);
				assertNull(TywxUtil.Instance().mRespOpenApp);
				assertFalse(main.isFinishing());
				assertNull(shadowOf(main).getNextStartedActivity());
			}
		} finally {
			// The previous handler comes back even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}

	@Test
	public void getArgAsksOnceAndKeepsTheAnswer() throws Exception {
		startMain(MOBILE);
		int asked = GameServers.received("/InfoManagerServer/GetArg").size();
		// The second call answers the kept value without a new request, as the request count below
		// shows.
		assertEquals("giftbag=1&dailybonus=1", TywxUtil.Instance().GetArg());
		assertEquals("giftbag=1&dailybonus=1", TywxUtil.Instance().GetArg());
		List<Map<String, String>> requests = GameServers.received("/InfoManagerServer/GetArg");
		assertEquals(asked + 1, requests.size());
		assertEquals("103", requests.get(asked).get("gameid"));
	}

	@Test
	public void payIsRefusedOnlyToACrackedAppThatTheServerToldSo() throws Exception {
		startMain(MOBILE);
		// With the default cracked answer UsePay is false. After crackaction 0 it is true.
		assertFalse(answered().UsePay());
		GameServers.set("openapp.1", "{\"upgrade\":0,\"apkurl\":\"\",\"crackaction\":0}");
		startMain(MOBILE);
		assertTrue(answered().UsePay());
	}

	/** The launch report, once its answer is read. */
	static TywxUtil answered() {
		// mRespOpenApp becomes non-null once the background request's answer is parsed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TywxUtil.Instance().mRespOpenApp != null;
			}
		});
		return TywxUtil.Instance();
	}

	@Test
	public void getMetaDataAnswersTheManifestValue() throws Exception {
		startMain(MOBILE);
		assertEquals("privera", TywxUtil.GetMetaData("MY_COMPANY"));
	}
}
