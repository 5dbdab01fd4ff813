package com.pelrolor.govpn.utils.ad.interstitial.listener;

import com.google.android.gms.ads.AdListener;

/**
 * AdMob's AdListener marked as a BaseAdListener, so AdmobInterstitialObject.setAdListener can take
 * it through the common BaseAdObject API and cast it back to AdListener. Every callback keeps
 * AdListener's empty default; subclasses override the ones they need.
 */
public abstract class AdmobListenr extends AdListener implements BaseAdListener {
}
