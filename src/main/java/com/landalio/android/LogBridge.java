/*
 * Static pass-throughs from the library's log calls to android.util.Log at verbose, debug, info
 * and error level.
 */
package com.landalio.android;

import android.util.Log;

/**
 * The library's logging, passed on to android.util.Log.
 */
public final class LogBridge {
    private LogBridge() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
