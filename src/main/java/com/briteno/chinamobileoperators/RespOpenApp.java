/*
 * A mutable bean holding the three values of the OpenApp answer. The tests show that upgrade with
 * apkurl asks for an update, and that crackaction 1 finishes the game.
 */
package com.briteno.chinamobileoperators;

// The function server's answer to OpenApp.
public class RespOpenApp {
	private int upgrade;
	private String apkurl;
	private int crackaction;

	public int getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public int getCrackaction() {
		return crackaction;
	}

	public void setCrackaction(int crackaction) {
		this.crackaction = crackaction;
	}
}
