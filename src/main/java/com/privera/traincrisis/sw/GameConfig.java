/*
 * Holds the fixed channel name string for this build.
 */
package com.privera.traincrisis.sw;

public class GameConfig {
	public static final String ChannelName = "tt"; 
}
