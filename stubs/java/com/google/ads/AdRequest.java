/*
 * Stand-in for the ad SDK's request, which is not served to this build: there is no ad server to
 * send it to.
 */
package com.google.ads;

public class AdRequest {

    public AdRequest addTestDevice(String deviceId) {
        return this;
    }
}
