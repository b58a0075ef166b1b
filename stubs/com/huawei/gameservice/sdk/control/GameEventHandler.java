// Stand-in for Huawei's game service SDK (a sign-in and billing service, not rebuilt): the game's handler.
package com.huawei.gameservice.sdk.control;

import com.huawei.gameservice.sdk.model.Result;

public interface GameEventHandler {
	String getGameSign(String appId, String cpId, String ts);

	void onResult(Result result);
}
