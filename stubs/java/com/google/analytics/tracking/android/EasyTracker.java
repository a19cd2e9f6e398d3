/*
 * Stand-in for the analytics SDK's tracker, which is not served to this build: a reported screen
 * is only written to the Android log, nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
    private static EasyTracker cInstance;

    public static EasyTracker getInstance(Context context) {
        if (cInstance == null) {
            cInstance = new EasyTracker();
        }
        return cInstance;
    }

    public void sendView(String screenName) {
        android.util.Log.i(Log.TAG, "screen: " + screenName);
    }
}
