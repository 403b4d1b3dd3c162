/*
 * Payment helpers: a one-button alert, and a parser that turns a separator-joined key=value string
 * into a JSONObject.
 */
package com.taldavio.shoppingguide.payment;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付用的提示框与结果字符串解析
 */
public class DialogHelper {

    /**
     * 带图标、只有"确定"按钮的提示框
     */
    public static void showDialog(Activity activity, String title, String message, int iconId) {
        // With a null listener, 确定 only closes the dialog.
        new AlertDialog.Builder(activity)
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 把 "k1=v1{split}k2=v2" 转成JSON对象，值为第一个'='之后的全部文字
     */
    public static JSONObject parseToJson(String src, String split) throws JSONException {
        JSONObject json = new JSONObject();
        // split takes a regular expression, so separators such as | or . must be escaped by the
        // caller.
        for (String pair : src.split(split)) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or a leading '=' are dropped. a=b=c gives key a and value b=c, and
            // a repeated key keeps its last value.
            if (eq > 0) {
                json.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return json;
    }
}
