/*
 * Thin static pass-throughs to android.util.Log at the error, warning, info and verbose levels;
 * tag and message go through unchanged.
 */
package com.printer.sdk.utils;

import android.util.Log;

/**
 * The library's logging, through android.util.Log.
 */
public class XLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
