/*
 * Tests of the MainActivity methods that Unity calls for config values, dialogs, toasts, dialing
 * and bitmap encoding. Each test starts the app on no SIM through AppTest.startMain. It then reads
 * Robolectric's shadows for the latest dialog, toast or started activity, and reads Unity's
 * messages through unity.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import com.welreria.zswlw.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameJobsTest extends AppTest {

	@Test
	public void configQueriesAnswerTheManifestValues() throws Exception {
		MainActivity main = startMain(NO_SIM);
		// GetGameConfigInfo joins the four manifest values with '|' in the same order as the four
		// single-value getters below. The operator value is checked on its own.
		assertEquals("privera|103|tt|1.0.0", main.GetGameConfigInfo(""));
		assertEquals("tt", main.getGameConfigChannel(""));
		assertEquals("privera", main.getGameConfigCompany(""));
		assertEquals("103", main.getGameConfigGameId(""));
		assertEquals("1.0.0", main.getGameConfigVersion(""));
		assertEquals("huawei", main.getGameConfigOperate(""));
	}

	@Test
	public void playerNameDialogSendsTheEditedNameOnOkAndNothingOnCancel() throws Exception {
		MainActivity main = startMain(NO_SIM);
		main.showSubmitPlayerNameAlert("");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.input_name), shadowOf(dialog).getTitle().toString());
		EditText input = (EditText) shadowOf(dialog).getView();
		String name = input.getText().toString();
		// The prefilled name is an entry of R.array.names followed by a number from 1000 to 9999.
		// The last four characters are split off so each part can be checked separately.
		String prefix = name.substring(0, name.length() - 4);
		assertTrue(name, Arrays.asList(main.getResources().getStringArray(R.array.names)).contains(prefix));
		assertTrue(name, name.substring(prefix.length()).matches("[1-9][0-9]{3}"));

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancel must send nothing to Unity.
		assertTrue(unity("GetAndroidPlayerName").isEmpty());

		main.showSubmitPlayerNameAlert("");
		idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// Every call builds a new dialog, so the second one starts fresh rather than reopening the
		// cancelled one.
		assertFalse(dialog == again);
		((EditText) shadowOf(again).getView()).setText("车长小王");
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// OK sends the edited text exactly once, non-ASCII characters included.
		assertEquals(Arrays.asList("车长小王"), unity("GetAndroidPlayerName"));
	}

	@Test
	public void waitViewShowsCancelableOrNotAndCloses() throws Exception {
		MainActivity main = startMain(NO_SIM);
		main.showWaitView("");
		idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertTrue(shadowOf(wait).isCancelable());
		main.closeWaitView("");
		idle();
		assertFalse(wait.isShowing());

		// After this second start, getLatestDialog answers the dialog made by the other activity,
		// not the one closed above.
		MainActivity other = startMain(NO_SIM);
		other.showUnCancelWaitView("");
		idle();
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
	}

	@Test
	public void showToastShowsTheText() throws Exception {
		MainActivity main = startMain(NO_SIM);
		main.showToast("欢迎回来");
		idle();
		assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callPhoneDialsTheTrimmedNumberAndNothingWhenBlank() throws Exception {
		MainActivity main = startMain(NO_SIM);
		main.callPhone("   ");
		// A number that is blank once trimmed starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		main.callPhone("  10086 ");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// "  10086 " is trimmed to 10086 before it becomes the tel: URI.
		assertEquals("tel:10086", dial.getData().toString());
	}

	@Test
	public void bmpToByteArrayAnswersPngBytes() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bmp.setPixel(1, 1, Color.RED);
		byte[] png = MainActivity.bmpToByteArray(bmp, false);
		// The first four bytes are the PNG signature. Decoding back keeps the width and the red
		// pixel, so the encoding loses nothing.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
		Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(3, back.getWidth());
		assertEquals(Color.RED, back.getPixel(1, 1));
	}
}
