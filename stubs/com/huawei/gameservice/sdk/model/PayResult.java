// Stand-in for Huawei's game service SDK (a sign-in and billing service, not rebuilt): the pay's answer.
package com.huawei.gameservice.sdk.model;

import java.util.Map;

public class PayResult extends Result {
	private final Map<String, String> resultMap;

	public PayResult(Map<String, String> resultMap) {
		this.resultMap = resultMap;
	}

	public Map<String, String> getResultMap() {
		return resultMap;
	}
}
