// Plain stand-in for the AdMob SDK class com.google.android.gms.ads.doubleclick.PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

/**
 * An ad request for a PublisherAdView. Failing loads is switched by AdRequest.failLoads.
 */
public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
