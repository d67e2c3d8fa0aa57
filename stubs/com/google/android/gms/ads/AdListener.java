/*
 * Stand-in for Google Mobile Ads' AdListener. An ad service is not rebuilt, and the served SDK
 * (play-services-ads 8.4.0) loads no ad here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }
}
