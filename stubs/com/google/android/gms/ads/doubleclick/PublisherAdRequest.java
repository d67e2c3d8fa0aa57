/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (an ad service is not rebuilt; the served
 * SDK loads no ad here). It carries nothing.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
