/*
 * Static helpers over TelephonyManager and Build. getSimType maps the SIM operator code to an
 * operator number by looking it up in three fixed code lists. The other methods pass through the
 * SIM state, the device id, the OS release and the model.
 */
package com.briteno.chinamobileoperators;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class TywxCheckSimtype {

	private static final String[] MOBILE = {"46000", "46002", "46004", "46007", "46008"};
	private static final String[] UNICOM = {"46001", "46006", "46009"};
	private static final String[] TELECOM = {"46003", "46005", "46011"};

	// 1: China Mobile, 2: China Unicom, 3: China Telecom, 0: no SIM or another operator
	public static int getSimType(Context context) {
		// A code in none of the lists falls through to 0, including the empty operator of a device
		// with no SIM. isOneOf calls equals on the list entry, so a null operator also gives 0.
		String operator = getTelephony(context).getSimOperator();
		if (isOneOf(operator, MOBILE)) {
			return 1;
		} else if (isOneOf(operator, UNICOM)) {
			return 2;
		} else if (isOneOf(operator, TELECOM)) {
			return 3;
		}
		return 0;
	}

	public static int GetSimState(Activity act) {
		return getTelephony(act).getSimState();
	}

	@SuppressWarnings("deprecation")
	public static String GetIMEI(Activity act) {
		try {
			// A SecurityException and a null id both answer an empty string, so callers never get
			// null.
			String imei = getTelephony(act).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String GetAndroidVer() {
		return Build.VERSION.RELEASE;
	}

	public static String GetPhoneType() {
		return Build.MODEL;
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static boolean isOneOf(String operator, String[] codes) {
		for (String code : codes) {
			if (code.equals(operator)) {
				return true;
			}
		}
		return false;
	}
}
