/*
 * Stand-in for Google Mobile Ads' PublisherAdView (an ad service is not rebuilt; the served SDK
 * loads no ad here). It fetches nothing: loading tells the listener the ad loaded, and the view
 * shows only its layout's background.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {

    private AdListener adListener;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        // Reports success at once; the SDK loads asynchronously.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** Destroys the ad. */
    public void destroy() {
        adListener = null;
    }
}
