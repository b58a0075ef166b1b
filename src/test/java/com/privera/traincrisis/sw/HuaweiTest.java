/*
 * Tests of MainActivity's Huawei game-service path: SDK init with a signed value, sign-in, the
 * float window, and purchases whose answers are checked before Unity is told the result. Pay and
 * login answers are set on GameServiceSDK before the activity starts. Outcomes are read from
 * GameServiceSDK's log lines, toasts and Unity's GetJavaResulte_DX messages.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.model.UserResult;

import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HuaweiTest extends AppTest {

	@Test
	public void startInitsWithTheGamesSignThenSignsInAndShowsTheFloatWindow() throws Exception {
		ActivityController<MainActivity> main = launchMain(MOBILE);
		// The init log line is split on spaces into three values whose concatenation was signed,
		// followed by the base64 signature. That signature must verify under
		// RulesTest.buoyPublicKey.
		String[] init = logs("GameServiceSDK", "init ").get(0).split(" ");
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(RulesTest.buoyPublicKey());
		verifier.update((init[1] + init[2] + init[3]).getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(init[4])));
		assertEquals(1, logs("GameServiceSDK", "login").size());
		assertEquals(Arrays.asList("showFloatWindow"), logs("GameServiceSDK", "showFloatWindow"));
		// Pausing hides the float window that the start showed.
		main.pause();
		assertEquals(Arrays.asList("hideFloatWindow"), logs("GameServiceSDK", "hideFloatWindow"));
	}

	@Test
	public void purchaseOfASignedInPlayerGoesOutAndAnUnpaidAnswerIsToldInAToastAndAsAFail() throws Exception {
		MainActivity main = startMain(TELECOM);
		// With AppTest's null pay answer, item 3 still goes out as amount 98.00 and then fails
		// with a toast.
		main.OrderPrice_huaWei(3);
		idle();
		List<String> pays = logs("GameServiceSDK", "startPay");
		assertEquals(1, pays.size());
		assertTrue(pays.get(0), pays.get(0).contains("amount=98.00") && pays.get(0).contains("productName=1688黄金"));
		assertEquals("支付未成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("STATE_COMPLETE_FAIL"), unity("GetJavaResulte_DX"));

		// A returnCode of 0 whose errMsg is not success still counts as a failure.
		Map<String, String> failed = new HashMap<String, String>();
		failed.put("returnCode", "0");
		failed.put("errMsg", "failed");
		GameServiceSDK.answerPay(failed);
		main.OrderPrice_huaWei(3);
		idle();
		assertEquals(Arrays.asList("STATE_COMPLETE_FAIL", "STATE_COMPLETE_FAIL"), unity("GetJavaResulte_DX"));
	}

	@Test
	public void aPaidAnswerWhoseSignDoesNotVerifyFails() throws Exception {
		Map<String, String> paid = new HashMap<String, String>();
		paid.put("returnCode", "0");
		paid.put("errMsg", "success");
		paid.put("amount", "6.00");
		// This sign doesn't verify under the key, so the answer is refused even though it reports
		// success and an amount.
		paid.put("sign", "c2lnbmVkIGJ5IHNvbWVib2R5IGVsc2U=");
		GameServiceSDK.answerPay(paid);
		startMain(UNICOM).OrderPrice_huaWei(0);
		idle();
		assertEquals(Arrays.asList("STATE_COMPLETE_FAIL"), unity("GetJavaResulte_DX"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAuthLoginWhoseSignDoesNotVerifyLeavesThePlayerOutAndAPurchaseFailsAndInitsAgain() throws Exception {
		// An isAuth login whose gameAuthSign doesn't verify leaves the player signed out. The
		// purchase then never reaches startPay, reports a failure, and a second SDK init follows.
		UserResult auth = new UserResult();
		auth.isAuth = 1;
		auth.playerId = "p1";
		auth.ts = "1700000000000";
		auth.gameAuthSign = "c2lnbmVkIGJ5IHNvbWVib2R5IGVsc2U=";
		GameServiceSDK.answerLogin(auth);
		startMain(MOBILE).OrderPrice_huaWei(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logs("GameServiceSDK", "init ").size() == 2;
			}
		});
		assertTrue(logs("GameServiceSDK", "startPay").isEmpty());
		assertEquals(Arrays.asList("STATE_COMPLETE_FAIL"), unity("GetJavaResulte_DX"));
	}
}
