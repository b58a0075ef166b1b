/*
 * Checks where CheckCPActivity sends the player, by the SIM set through AppTest.setSim. With
 * setSim(UNICOM) it starts MainActivity directly. With setSim(MOBILE) it goes through
 * GameOpenActivity, which must then start MainActivity and finish itself.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cmgame.billing.api.GameOpenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void withoutChinaMobileSimCheckCPActivityStartsMainActivity() throws Exception {
		setSim(UNICOM);
		Activity check = Robolectric.buildActivity(CheckCPActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onChinaMobileSimTheOpeningScreenComesFirstThenMainActivity() throws Exception {
		setSim(MOBILE);
		Activity check = Robolectric.buildActivity(CheckCPActivity.class).setup().get();
		Intent open = shadowOf(check).getNextStartedActivity();
		assertEquals(GameOpenActivity.class.getName(), open.getComponent().getClassName());
		// The opening screen is built from the intent CheckCPActivity sent, so it gets whatever
		// that intent carries, as on a device.
		Activity opening = Robolectric.buildActivity(GameOpenActivity.class, open).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, opening.isFinishing());
	}
}
