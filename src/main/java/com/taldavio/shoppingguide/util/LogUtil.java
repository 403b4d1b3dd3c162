/*
 * Thin wrappers over android.util.Log at the debug, info and error levels.
 */
package com.taldavio.shoppingguide.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
