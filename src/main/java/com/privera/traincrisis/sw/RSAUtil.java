/*
 * SHA256withRSA signing and verification with keys passed as base64 text: private keys in PKCS#8
 * form and public keys in X.509 form.
 */
package com.privera.traincrisis.sw;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtil {

	private static final String SIGN_ALGORITHM = "SHA256withRSA";

	// Signs data with a base64 PKCS#8 private key; answers the base64 signature.
	public static String sha256WithRsa(byte[] data, String privateKey) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initSign(key);
		signature.update(data);
		// NO_WRAP gives one line with no newlines. Unlike verify, a bad key or base64 error here
		// throws to the caller.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	// True only when sign is a valid signature of data under the base64 X.509 public key.
	public static boolean verify(byte[] data, String publicKey, String sign) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(key);
			signature.update(data);
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The same check with the arguments in content, sign, key order, which differs from verify.
	 * content is signed-over as its UTF-8 bytes.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			return verify(content.getBytes("UTF-8"), publicKey, sign);
		} catch (Exception e) {
			return false;
		}
	}
}
