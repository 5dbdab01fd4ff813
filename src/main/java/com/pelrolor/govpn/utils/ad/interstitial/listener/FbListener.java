/*
 * Base Facebook interstitial listener whose callbacks do nothing except onError, so subclasses
 * override only what they need.
 */
package com.pelrolor.govpn.utils.ad.interstitial.listener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;

public abstract class FbListener implements BaseAdListener, InterstitialAdListener {


    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Sends the Facebook error code as a string to analytics; a subclass that overrides
        // onError skips this unless it calls super.
        AnalysisEventUtils.logError(AnalysisEventEnums.FbInterstitialError,"errorCode",adError.getErrorCode() +"");

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
