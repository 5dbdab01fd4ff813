// Plain stand-in for the AdMob SDK class com.google.android.gms.ads.doubleclick.PublisherAdView.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A banner view taking one or more sizes; getAdSize answers the first. It loads as AdView does.
 */
public final class PublisherAdView extends AdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes[0]);
    }

    public void loadAd(PublisherAdRequest request) {
        loadAd(new AdRequest.Builder().build());
    }
}
