// Stand-in for China Mobile's opening screen (part of its billing SDK, not rebuilt): it starts the
// activity named by the app's string resource g_class_name, and finishes.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameOpenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String gameClass = getString(getResources().getIdentifier("g_class_name", "string", getPackageName()));
		startActivity(new Intent().setClassName(this, gameClass));
		finish();
	}
}
