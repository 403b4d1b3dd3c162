/*
 * Extracts the resultStatus value from a semicolon-separated key={value} payment result string.
 * Other keys are ignored, and a missing or malformed status leaves the empty string.
 */
package com.taldavio.shoppingguide.util;

/**
 * 支付宝SDK返回的结果：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        // Takes the text between "resultStatus={" and the last "}", so "resultStatus={abc}" gives
        // "abc".
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
