/*
 * Stand-in for the ad SDK's banner view, which is not served to this build: a plain, empty view
 * that shows no ad. Only the members the app calls are here.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /** Requests no ad: the stand-in has no ad server. */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
