/*
 * Stand-in for Google Mobile Ads' AdListener (no registry reached here serves it; an ad service is
 * not rebuilt). a() is the shrunk name of the ad-loaded callback.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {
    }
}
