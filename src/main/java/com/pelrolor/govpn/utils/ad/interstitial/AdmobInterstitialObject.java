/*
 * Adapts a Google Mobile Ads InterstitialAd to the BaseAdObject contract, so the AdMob manager can
 * drive it like any other platform object. The manager sets the ad unit ID through setAdUnitId
 * right after construction, before any loadAd call.
 */
package com.pelrolor.govpn.utils.ad.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelrolor.govpn.AppConstants;
import com.pelrolor.govpn.utils.ad.interstitial.listener.BaseAdListener;

public class AdmobInterstitialObject extends BaseAdObject{

    private InterstitialAd mInterstitialAd;

    public AdmobInterstitialObject(Context context) {
        mInterstitialAd = new InterstitialAd(context);
    }

    @Override
    public String platform() {
        return AppConstants.FROM_ADMOB;
    }

    @Override
    public void destory() {
        // Only drops the SDK reference; any later call on this object throws NullPointerException.
        mInterstitialAd = null;
    }

    @Override
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void showAd() {
        mInterstitialAd.show();
    }

    @Override
    public void setAdUnitId(String id) {
        mInterstitialAd.setAdUnitId(id);
    }

    @Override
    public void setAdListener( BaseAdListener adListener) {
        // The listener passed in must also be an AdListener, or the cast throws
        // ClassCastException.
        mInterstitialAd.setAdListener((AdListener) adListener);
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    public boolean isLoading() {
        // Always false, so a caller's "not loading and not loaded" check reduces to "not loaded".
        return false;
    }
}
