/*
 * Chooses the first screen from the SIM type: a value of 1 opens the billing SDK's
 * GameOpenActivity, and every other value opens MainActivity directly.
 */
package com.privera.traincrisis.sw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.cmgame.billing.api.GameOpenActivity;

import com.briteno.chinamobileoperators.TywxCheckSimtype;

public class CheckCPActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int opt = TywxCheckSimtype.getSimType(getApplication());
		
		// 1: China Mobile SIM
		if (opt == 1) {
			Intent i = new Intent(this, GameOpenActivity.class);
			startActivity(i);
		} else {
			Log.e("联通 电信", "联通 电信")	;
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}
	}
}
