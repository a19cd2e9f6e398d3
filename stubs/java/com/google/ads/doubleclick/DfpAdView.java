/*
 * Stand-in for the ad SDK's DoubleClick banner, which is not served to this build: the same plain
 * view as AdView, showing no ad.
 */
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DfpAdView extends AdView {
    public DfpAdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity, adSize, adUnitId);
    }
}
