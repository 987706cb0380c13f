/*
 * Thin wrappers over Android's debug log: d takes the caller's tag, and debug uses the fixed one.
 */
package com.example.dhcommonlib.log;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "dhcommonlib";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
