// Stand-in for Huawei's game service SDK (a sign-in and billing service, not rebuilt): the sign-in's answer.
package com.huawei.gameservice.sdk.model;

public class UserResult extends Result {
	public Integer isAuth;
	public Integer isChange;
	public String ts;
	public String playerId;
	public String gameAuthSign;

	@Override
	public String toString() {
		return super.toString() + " playerId=" + playerId + " ts=" + ts + " isAuth=" + isAuth;
	}
}
