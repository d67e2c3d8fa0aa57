/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (no registry reached here serves it; an ad
 * service is not rebuilt). It carries nothing.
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
