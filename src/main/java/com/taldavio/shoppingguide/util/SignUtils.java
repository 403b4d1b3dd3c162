/*
 * Signs text with an RSA private key supplied as Base64 PKCS#8 text and returns the signature as
 * Base64, using Base64Util for both conversions.
 */
package com.taldavio.shoppingguide.util;

import com.taldavio.shoppingguide.payment.Base64Util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单的RSA签名（SHA1WithRSA，商户私钥为PKCS#8的Base64文本）
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 签名后的Base64文本，私钥无效时返回null
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            // The content is signed as its UTF-8 bytes, so the verifier must use the same
            // encoding.
            signature.update(content.getBytes("UTF-8"));
            return Base64Util.encode(signature.sign());
        } catch (Exception e) {
            // Any failure, including a bad key, a null argument or a missing algorithm, is printed
            // and becomes a null result, so callers must check for null.
            e.printStackTrace();
        }
        return null;
    }
}
