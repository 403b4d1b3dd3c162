/*
 * RSA signing and verification with SHA1WithRSA over the UTF-8 bytes of a string, with keys and
 * signatures passed as Base64 text. Keys are built by the RSA KeyFactory of the provider named
 * "BC": PKCS#8 for private keys, X.509 for public keys. Both methods catch every exception and
 * report it as null or false.
 */
package com.taldavio.shoppingguide.payment;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSigner {

	public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

	/**
	 * RSA签名过程。
	 * 
	 * @param content
	 *            待签名的字符串。
	 * @param privateKey
	 *            商户RSA私钥
	 * 
	 * @return 签名后的字符串，失败时返回null
	 */
	public static String sign(String content, String privateKey) {
		String charset = "utf-8";
		try {
			// The private key text must be Base64 of a PKCS#8 structure; any other form fails and
			// the method returns null.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64Util.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signet = java.security.Signature
					.getInstance(SIGNATURE_ALGORITHM);

			signet.initSign(priKey);
			signet.update(content.getBytes(charset));

			// The raw signature bytes are Base64 encoded so they can be passed as text.
			byte[] signed = signet.sign();

			return Base64Util.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * RSA验签名检查
	 * 
	 * @param content
	 *            待签名数据
	 * @param sign
	 *            签名值
	 * @param publicKey
	 *            支付宝公钥
	 * @return 布尔值
	 */
	public static boolean verify(String content, String sign, String publicKey) {
		try {
			// Requires a provider registered as "BC"; if it is absent, getInstance throws and
			// verify returns false.
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			byte[] encodedKey = Base64Util.decode(publicKey);
			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGNATURE_ALGORITHM);

			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));

			// A mismatch and a malformed key or signature all end as false, so callers cannot tell
			// them apart.
			return signature.verify(Base64Util.decode(sign));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
