// Stand-in for the Unity engine (a host, not rebuilt): the game's activity, here a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, whereas Unity's own creates and shows the engine's player view.
 */
public class UnityPlayerActivity extends Activity {
}
