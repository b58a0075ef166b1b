/*
 * Tests of the app's requests to the game servers: the product-config request that picks the pay
 * screen Unity is shown, and the exchange-code dialog whose server answer reaches Unity as a
 * reward text or an error code. Requests are read back through GameServers.received, and Unity's
 * side through unity.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.welreria.zswlw.R;

import gameservers.GameServers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameServerTest extends AppTest {

	@Test
	public void payScreenFollowsTheServersFlagsForTheOperator() throws Exception {
		// Each case is the SIM, the operator number the request carries, and the screen name Unity
		// then gets. Earlier launches stay recorded, so only the last request and the last screen
		// are checked.
		String[][] cases = {{MOBILE, "1", "SMSPAY"}, {TELECOM, "2", "OTHERPAY"}, {UNICOM, "3", "SECONDCHOOSE"}};
		for (String[] c : cases) {
			startMain(c[0]);
			List<Map<String, String>> asked = GameServers.received("/product/config");
			Map<String, String> params = asked.get(asked.size() - 1);
			assertEquals(c[1], params.get("operator"));
			assertEquals("103", params.get("productId"));
			assertEquals("1017", params.get("channelId"));
			assertEquals("0", params.get("mm"));
			List<String> ui = unity("GetJavaUI");
			assertEquals(c[2], ui.get(ui.size() - 1));
		}
	}

	@Test
	public void exchangeCodeAnswersTheRewardOrMinusOneOrMinusTwo() throws Exception {
		MainActivity main = startMain(MOBILE);
		// The first, known code answers its reward text.
		AlertDialog dialog = enterCode(main, "春节2026", AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.input_exchangecode), shadowOf(dialog).getTitle().toString());
		waitForAnswers(1);
		// An unknown code answers -1.
		enterCode(main, "UNKNOWN", AlertDialog.BUTTON_POSITIVE);
		waitForAnswers(2);
		enterCode(main, "WELCOME", AlertDialog.BUTTON_NEGATIVE);
		// Cancel above sent nothing. With mServer changed so the request doesn't reach the
		// servers, Unity gets -2 and only two requests are recorded.
		MainActivity.mServer = "127.0.0.2";
		enterCode(main, "WELCOME", AlertDialog.BUTTON_POSITIVE);
		waitForAnswers(3);
		assertEquals(Arrays.asList("gold:500", "-1", "-2"), unity("GetExchangeCodeResult"));
		List<Map<String, String>> asked = GameServers.received("/opcode/Huoche");
		assertEquals(2, asked.size());
		assertEquals("春节2026", asked.get(0).get("opcode"));
	}

	static AlertDialog enterCode(MainActivity main, String code, int button) {
		main.showExchangeCodeAlert("");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(button).performClick();
		idle();
		// Either button closes the dialog.
		assertFalse(dialog.isShowing());
		return dialog;
	}

	static void waitForAnswers(final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unity("GetExchangeCodeResult").size() == count;
			}
		});
	}
}
