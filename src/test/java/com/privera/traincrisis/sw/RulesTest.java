/*
 * Checks that RSAUtil accepts a signature made with GlobalParam.BUOY_SECRET only when the data,
 * the signature and the public key all match. It also checks that GameBoxUtil.getSignData orders
 * its entries by key. buoyPublicKey derives the public key from the private one, so the two keys
 * can't drift apart.
 */
package com.privera.traincrisis.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void rsaChecksAcceptOnlyAValidSignatureUnderTheKey() throws Exception {
		// getEncoded gives the key's X.509 form, so RSAUtil is given a Base64 X.509 key string.
		String publicKey = Base64.getEncoder().encodeToString(buoyPublicKey().getEncoded());
		String sign = RSAUtil.sha256WithRsa("amount=6.00&productName=炸药".getBytes("UTF-8"), GlobalParam.BUOY_SECRET);

		assertTrue(RSAUtil.verify("amount=6.00&productName=炸药".getBytes("UTF-8"), publicKey, sign));
		// doCheck takes the text, the signature and then the key; verify takes the bytes, the key
		// and then the signature.
		assertTrue(RSAUtil.doCheck("amount=6.00&productName=炸药", sign, publicKey));
		assertFalse(RSAUtil.doCheck("amount=0.01&productName=炸药", sign, publicKey));
		assertFalse(RSAUtil.doCheck("amount=6.00&productName=炸药", "bm90IGEgc2lnbg==", publicKey));
		// '%' is not a Base64 character, so doCheck must answer false here rather than throw.
		assertFalse(RSAUtil.doCheck("amount=6.00&productName=炸药", "%%%", publicKey));
		assertFalse(RSAUtil.doCheck("amount=6.00&productName=炸药", sign, "bm90IGEga2V5"));
		assertFalse(RSAUtil.verify("amount=6.00&productName=炸药".getBytes("UTF-8"),
				"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIKt+g6FueFqzuE0Jena1w648wWj1nfGKP+RGRt2qA0zlZZY/YgBLxn0m21D8CA1Dt252jI32jT35Nzi7tIocx8CAwEAAQ==", sign));
	}

	/** The public half of the game's own key, derived from it. */
	static PublicKey buoyPublicKey() throws Exception {
		// The cast needs the key in CRT form, which also carries the public exponent.
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(GlobalParam.BUOY_SECRET)));
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
	}

	@Test
	public void signDataSortsTheEntriesByKey() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("requestId", "r1");
		params.put("amount", "6.00");
		params.put("productName", "炸药");
		// HashMap keeps no order, so only a sort by key gives this string.
		assertEquals("amount=6.00&productName=炸药&requestId=r1", GameBoxUtil.getSignData(params));
	}
}
