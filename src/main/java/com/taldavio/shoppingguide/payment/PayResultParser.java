/*
 * Checks the signature on the result string returned by the Alipay SDK and reduces it to one of
 * three status codes, using the public key read through DeviceInfo.
 */
package com.taldavio.shoppingguide.payment;

import android.content.Context;

import org.json.JSONObject;

/**
 * 解析支付宝SDK返回的结果，并验证签名。
 */
public class PayResultParser {
    public final static int STATUS_UNKNOWN = 0, STATUS_SIGN_INVALID = 1,
                    STATUS_VERIFIED = 2;

    String result;

    /**
     * 构造方法。
     * 
     * @param result
     *            待解析的字符串。
     */
    public PayResultParser(String result) {
        this.result = result;
    }

    /**
     * 解析支付的结果，并验证签名。
     * 
     * @return 验证签名状态，值为下面三个之一：STATUS_UNKNOWN，STATUS_SIGN_INVALID，
     *         STATUS_VERIFIED。
     */
    public int verifyResult(Context ctx) {
        int status = STATUS_UNKNOWN;
        DeviceInfo info = new DeviceInfo(ctx);

        try {
            // The outer result is split on ';', and its "result" value holds the signed text
            // followed by sign_type and sign.
            JSONObject json = DialogHelper.parseToJson(result, ";");
            String signedStr = json.getString("result");
            // Drops the first and last character: the quoted text "a=1&sign_type=RSA&sign=x"
            // becomes a=1&sign_type=RSA&sign=x, and the signed text taken next is a=1.
            signedStr = signedStr.substring(1, signedStr.length() - 1);
            // If the "&sign_type=" marker is missing, indexOf returns -1, substring throws, and
            // the result is STATUS_UNKNOWN.
            String signedText = signedStr.substring(0,
                signedStr.indexOf("&sign_type="));
            json = DialogHelper.parseToJson(signedStr, "&");
            String signType = json.getString("sign_type");
            signType = signType.replace("\"", "");
            String signature = json.getString("sign");
            signature = signature.replace("\"", "");

            if (!signType.equalsIgnoreCase("RSA")) {
                return STATUS_SIGN_INVALID;
            }
            // A missing public key leaves the status at STATUS_UNKNOWN rather than invalid.
            if (info.publicKey == null) {
                return status;
            }
            if (!RsaSigner.verify(signedText, signature,
                info.publicKey)) {
                return STATUS_SIGN_INVALID;
            }
            status = STATUS_VERIFIED;
        } catch (Exception e) {
            // Any parsing failure, such as a key missing from the JSON, ends here and returns
            // STATUS_UNKNOWN.
            e.printStackTrace();
        }

        return status;
    }
}
