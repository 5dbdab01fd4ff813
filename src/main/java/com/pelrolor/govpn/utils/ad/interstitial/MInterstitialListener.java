/*
 * Callbacks that managers relay from the ad SDKs; onError receives the SDK's numeric error code.
 */
package com.pelrolor.govpn.utils.ad.interstitial;

public interface MInterstitialListener {

    void onAdLoaded();

    void onClickAd();

    void onClosed();

    void onShow();

    void onError(int code);

}
