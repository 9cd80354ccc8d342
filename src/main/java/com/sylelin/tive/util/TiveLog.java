/*
 * Thin wrappers that send debug and error messages to Android's Log, either under a caller's tag
 * or under the fixed "TIVE" tag.
 */
package com.sylelin.tive.util;

import android.util.Log;

public class TiveLog {
    public static final String TAG_NAME = "TIVE";

    public static void print(String TAG, String message) {
            Log.d(TAG, message);
    }

    /**
     * Always logs at debug level under TAG_NAME; the thumbnail classes use it for their traces.
     */
    public static void print(String message) {
            Log.d(TAG_NAME, message);
    }

    public static void error(String message) {
            Log.e(TAG_NAME, message);
    }

}
