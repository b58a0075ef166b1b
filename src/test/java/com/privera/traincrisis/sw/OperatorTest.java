/*
 * Tests of how the SIM's operator picks the operator type and the pay SDK. Each case sets the SIM
 * and starts MainActivity, then checks GetGameCPType, which SDK logged its init, which pay call
 * OrderPrice made, and what Unity gets as the pay result.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.briteno.chinamobileoperators.TywxCheckSimtype;
import com.unicom.dcLoader.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class OperatorTest extends AppTest {

	@Test
	public void eachSimGetsItsOperatorTypeAndSdk() throws Exception {
		Object[][] cases = {{UNICOM, 2, "UnicomUtils", "initPayContext"}, {TELECOM, 3, "EgamePay", "init"},
				{MOBILE, 1, "GameInterface", "initializeApp"}, {NO_SIM, 0, "GameInterface", "initializeApp"}};
		for (Object[] c : cases) {
			// Clearing the log makes every count below belong to this launch only.
			ShadowLog.clear();
			MainActivity main = startMain((String) c[0]);
			assertEquals(c[1], main.GetGameCPType(""));
			assertEquals(1, logs((String) c[2], (String) c[3]).size());
		}
		// The last case, no SIM, leaves an Unknow toast.
		assertEquals("Unknow", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getPhoneSimStateAnswersTheSimState() throws Exception {
		MainActivity main = startMain(MOBILE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals(TelephonyManager.SIM_STATE_READY, main.GetPhoneSimState(""));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(TelephonyManager.SIM_STATE_ABSENT, main.GetPhoneSimState(""));
	}

	@Test
	public void simTypeFollowsTheOperatorCode() {
		// The index is the expected type: unknown codes, the empty one included, give 0, followed
		// by the Mobile, Unicom and Telecom lists.
		String[][] byType = {{"46020", "", "46010"}, {"46000", "46002", "46004", "46007", "46008"},
				{"46001", "46006", "46009"}, {"46003", "46005", "46011"}};
		for (int type = 0; type < byType.length; type++) {
			for (String code : byType[type]) {
				setSim(code);
				assertEquals(code, type, TywxCheckSimtype.getSimType(RuntimeEnvironment.getApplication()));
			}
		}
	}

	@Test
	public void orderPriceBillsTheItemsPaycodeThroughTheSimsOperator() throws Exception {
		// Each SDK's preset answer maps to a Unity state: Unicom 1 gives OK, Telecom 2 gives FAIL,
		// and Mobile CANCELLED gives CANCEL. No SIM bills nothing, so doBilling logs only once,
		// and it reports FAIL.
		Utils.answerPay(1);
		startMain(UNICOM).OrderPrice(5);
		idle();
		// Item 5 becomes paycode 021 here and on Mobile, and alias TOOL21 on Telecom.
		assertEquals(Arrays.asList("pay 021"), logs("UnicomUtils", "pay"));

		EgamePay.answerPay(2);
		startMain(TELECOM).OrderPrice(5);
		idle();
		assertEquals(Arrays.asList("pay {toolsAlias=TOOL21}"), logs("EgamePay", "pay"));

		GameInterface.answerPay(GameInterface.CANCELLED);
		startMain(MOBILE).OrderPrice(5);
		idle();
		assertEquals(Arrays.asList("doBilling 021 tt00000000000000"), logs("GameInterface", "doBilling"));

		startMain(NO_SIM).OrderPrice(5);
		idle();
		assertEquals(Arrays.asList("STATE_COMPLETE_OK", "STATE_COMPLETE_FAIL", "STATE_COMPLETE_CANCEL", "STATE_COMPLETE_FAIL"),
				unity("GetJavaResulte_DX"));
	}

	@Test
	public void payByMMResultSendsTheStateToUnity() throws Exception {
		MainActivity main = startMain(MOBILE);
		// PayByMMResult maps 1 to OK, 0 to CANCEL and 2 to FAIL.
		for (int state : new int[] {1, 0, 2}) {
			main.PayByMMResult(state);
			idle();
		}
		assertEquals(Arrays.asList("STATE_COMPLETE_OK", "STATE_COMPLETE_CANCEL", "STATE_COMPLETE_FAIL"), unity("GetJavaResulte_DX"));
	}

	@Test
	public void exitConfirmFinishesAndCancelKeepsTheGame() throws Exception {
		MainActivity main = startMain(MOBILE);
		// Exitgame(int) and ExitGame(String) both show the confirm dialog. The negative button
		// keeps the game, and the positive one finishes it.
		main.Exitgame(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		main.ExitGame("");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void isMusicEnableAnswersTheSdkSetting() throws Exception {
		assertEquals(1, startMain(MOBILE).isMusicEnable(""));
	}
}
