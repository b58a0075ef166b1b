// Stand-in for Huawei's game service SDK (a sign-in and billing service, not rebuilt): a call's answer.
package com.huawei.gameservice.sdk.model;

public class Result {
	public int rtnCode;

	@Override
	public String toString() {
		return "rtnCode=" + rtnCode;
	}
}
