/*
 * Stand-in for the analytics SDK's logger, which is not served to this build: it writes to the
 * Android log.
 */
package com.google.analytics.tracking.android;

public class Log {
    static final String TAG = "Analytics";

    public static void e(Exception exception) {
        android.util.Log.e(TAG, exception.toString());
    }
}
