/*
 * Base class for per-platform interstitial managers. Subclasses pick or create an ad object in
 * initAdAndShowInterstitialAd, which returns the manager itself for chaining, and then load and
 * show that object. They forward SDK events to the shared interstitialListener.
 */
package com.pelrolor.govpn.utils.ad.interstitial;

public abstract class MAbsInterstitialAdManager {
    /*标记插屏是否已经展示*/
    protected boolean mIsShowed;
    /**
     * Public and may be null; subclasses check it before each callback.
     */
    public MInterstitialListener interstitialListener;

    public abstract MAbsInterstitialAdManager initAdAndShowInterstitialAd();

    public abstract void destory();

    public abstract void loadInterstitial();

    public abstract String showInterstitial();

    public abstract boolean isLoadedInterstitialAd();

    public abstract void removeAds();

    public void setOnAdListener(MInterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

}
