// Plain stand-in for the AdMob SDK class com.google.android.gms.ads.AdListener.
package com.google.android.gms.ads;

/**
 * Ad event callbacks; every method is an empty default.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
