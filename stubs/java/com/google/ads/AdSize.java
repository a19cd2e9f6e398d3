/*
 * Stand-in for the ad SDK's banner sizes, which are not served to this build: the standard
 * banners' widths in dp.
 */
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320);
    public static final AdSize IAB_BANNER = new AdSize(468);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728);

    private final int mWidth;

    private AdSize(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }
}
