/*
 * Manages one AdMob interstitial per ad unit ID and shares ad objects with other managers through
 * the factory's map keyed by that ID. Callers must run initAdAndShowInterstitialAd before
 * loadInterstitial. Init reuses the mapped object only when it is an AdMob one; otherwise it
 * creates, configures and maps a new one. loadInterstitial attaches a listener that relays SDK
 * events to interstitialListener and reports load failures to analytics, then starts the load.
 * showInterstitial and destory both act on whatever the map holds for the ID.
 */
package com.pelrolor.govpn.utils.ad.interstitial;

import android.content.Context;

import com.pelrolor.govpn.AppConstants;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.interstitial.listener.AdmobListenr;

public class MAdMobInterstitialAdManager extends MAbsInterstitialAdManager {

    private final static String TAG = MAdMobInterstitialAdManager.class.getName();

    private BaseAdObject mInterstitialAd;
    private Context mContext;

    private String adid, position;

    public MAdMobInterstitialAdManager(Context context, String adid, String position) {
        try {
            this.mContext = context;
            this.adid = adid;
            this.position = position;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void removeAds() {
        if (adid == null) {
            return;
        }
        // Drops the map entry for this ID whichever manager put it there, without destroying the
        // ad object, so a later init creates a fresh one.
        if (MInterstitialManagerFactory.instance.getAdObjectMap().get(adid) != null) {
            MInterstitialManagerFactory.instance.getAdObjectMap().remove(adid);
        }
    }

    @Override
    public MAbsInterstitialAdManager initAdAndShowInterstitialAd() {
        try {
            // An entry from another platform under the same ID is not reused; the else branch
            // overwrites it with a new AdMob object.
            if (MInterstitialManagerFactory.instance.getAdObjectMap().get(adid) != null && MInterstitialManagerFactory.instance.getAdObjectMap().get(adid).platform().equalsIgnoreCase(AppConstants.FROM_ADMOB)) {
                mInterstitialAd = MInterstitialManagerFactory.instance.getAdObjectMap().get(adid);
            } else {
                mInterstitialAd = new AdmobInterstitialObject(mContext);
                mInterstitialAd.setAdUnitId(adid);
                MInterstitialManagerFactory.instance.getAdObjectMap().put(adid, mInterstitialAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String showInterstitial() {
        try {
            // Re-reads the map, so this shows whatever object is mapped now for the ID. If the
            // entry was removed, mInterstitialAd becomes null and null is returned.
            mInterstitialAd = MInterstitialManagerFactory.instance.getAdObjectMap().get(adid);
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.showAd();
                LogUtils.p(TAG, "showInterstitial Show, id-->>" + adid);
                LogUtils.e("插屏广告",position + adid);
                // Returning the ID tells the caller an ad was shown; null means nothing was loaded
                // or an exception occurred.
                return adid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void loadInterstitial() {
        try {
            // Both object types report isLoading as false, so this skips the load only when an ad
            // is already loaded. If no object is held yet, the call throws, the exception is
            // caught below, and nothing loads.
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                // Set here rather than in init, so each load replaces the previous listener.
                // Failures go to the listener's onError and to analytics with the numeric code;
                // opening maps to onShow and closing to onClosed.
                mInterstitialAd.setAdListener(new AdmobListenr() {
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (interstitialListener != null) {
                            interstitialListener.onError(i);
                        }
                        AnalysisEventUtils.logError(AnalysisEventEnums.GoogleInterstitialError, "errorCode", "" + i);

                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (interstitialListener != null) {
                            interstitialListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (interstitialListener != null) {
                            interstitialListener.onShow();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (interstitialListener != null) {
                            interstitialListener.onClosed();
                        }
                    }
                });
                mInterstitialAd.loadAd();
                LogUtils.p(TAG, "loadInterstitialAd Load, id-->>" + adid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {
        // Destroys the object and takes it out of the map, so no manager reuses it.
        if (mInterstitialAd != null) {
            mInterstitialAd.destory();
            // The two-argument remove deletes the entry only if it still maps to this object, so a
            // newer object under the same ID stays in place.
            MInterstitialManagerFactory.instance.getAdObjectMap().remove(adid, mInterstitialAd);
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean isLoadedInterstitialAd() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isLoaded();
        }
        return false;
    }


}
