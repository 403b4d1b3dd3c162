/*
 * Base64 helpers. encode gives a single line with no line breaks (NO_WRAP), and decode uses the
 * DEFAULT flags.
 */
package com.taldavio.shoppingguide.payment;

import android.util.Base64;

/**
 * 密钥与签名的Base64编解码
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
