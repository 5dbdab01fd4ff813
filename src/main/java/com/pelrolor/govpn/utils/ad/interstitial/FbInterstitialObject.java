/*
 * Adapts an Audience Network InterstitialAd to BaseAdObject for the Facebook manager. Unlike the
 * AdMob object, it fixes the placement ID in the constructor.
 */
package com.pelrolor.govpn.utils.ad.interstitial;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pelrolor.govpn.AppConstants;
import com.pelrolor.govpn.utils.ad.interstitial.listener.BaseAdListener;

public class FbInterstitialObject extends BaseAdObject {

    private InterstitialAd mInterstitialAd;

    public FbInterstitialObject(Context context, String id) {
        mInterstitialAd = new InterstitialAd(context, id);
    }

    @Override
    String platform() {
        return AppConstants.FROM_FACEBOOK;
    }

    @Override
    public void destory() {
        // Calls the SDK destroy but keeps the reference, so later calls reach a destroyed SDK
        // object.
        if (mInterstitialAd != null)
            mInterstitialAd.destroy();
    }

    @Override
    public void loadAd() {
        mInterstitialAd.loadAd();
    }

    @Override
    public void showAd() {
        mInterstitialAd.show();
    }

    /**
     * Empty because the ID was already passed to the SDK constructor.
     */
    @Override
    public void setAdUnitId(String adUnitId) {

    }

    @Override
    public void setAdListener( BaseAdListener adListener) {
        // The listener passed in must implement InterstitialAdListener, or the cast throws.
        mInterstitialAd.setAdListener((InterstitialAdListener) adListener);
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        return false;
    }
}
