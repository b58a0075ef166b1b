/*
 * Reads the app's first signing certificate from the package manager, parses it as X.509 and
 * compares three of its fields with the caller's expected strings. A missing certificate, or any
 * failure while reading or parsing it, also counts as cracked.
 */
package com.briteno.chinamobileoperators;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

// Anti-tamper check: the app is taken as cracked unless its signing certificate is the game's own.
public class CheckSign {

	private static final String LOG_TAG = "CheckSign";

	@SuppressWarnings("deprecation")
	public static boolean isCracked(Activity act, String subjectDN, String pubKey, String signNumber) {
		try {
			PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				Log.i(LOG_TAG, "no signing certificate");
				return true;
			}
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
			// All three fields must match, and each is compared by its toString text. The serial
			// number is therefore expected in decimal, and the public key in the provider's own
			// rendering of it.
			return !(cert.getSubjectDN().toString().equals(subjectDN)
					&& cert.getPublicKey().toString().equals(pubKey)
					&& cert.getSerialNumber().toString().equals(signNumber));
		} catch (Exception e) {
			Log.i(LOG_TAG, "can't read the signing certificate: " + e);
			return true;
		}
	}
}
