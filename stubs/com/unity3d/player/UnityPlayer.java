// Stand-in for the Unity engine (a host, not rebuilt): each message the Java side sends the game is
// logged under the tag "Unity" as "gameObject method message", where a run or a test reads it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String LOG_TAG = "Unity";

	/**
	 * Only logs, whereas Unity calls the named method on the named game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(LOG_TAG, gameObject + " " + method + " " + message);
	}
}
