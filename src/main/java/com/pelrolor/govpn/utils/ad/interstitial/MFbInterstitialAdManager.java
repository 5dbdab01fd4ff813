/*
 * Manages one Audience Network interstitial per placement ID and shares ad objects through the
 * factory's map keyed by that ID. initAdAndShowInterstitialAd must run first. It destroys any
 * object this manager holds, then reuses a mapped Facebook object or creates and maps a new one.
 * It also attaches a listener that relays events to interstitialListener and logs errors to
 * analytics. loadInterstitial then replaces that listener with one that also sets mIsShowed on
 * display, and starts the load. showInterstitial shows a loaded ad and increments a per-position
 * show counter kept in preferences.
 */
package com.pelrolor.govpn.utils.ad.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.pelrolor.govpn.AppConstants;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.SharedPreferencesUitl;
import com.pelrolor.govpn.utils.ad.interstitial.listener.FbListener;

public class MFbInterstitialAdManager extends MAbsInterstitialAdManager {

    private final String TAG = MFbInterstitialAdManager.class.getName();
    private BaseAdObject mInterstitialAd;
    private Context mContext;

    private String adid;
    /**
     * Appended to the Facebook platform constant to build the preferences key for the show
     * counter.
     */
    private String position;

    public MFbInterstitialAdManager(Context context, String adid, String position) {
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
        // Drops the mapped entry for this ID without destroying it; the object this manager holds
        // stays referenced.
        if (MInterstitialManagerFactory.instance.getAdObjectMap().get(adid) != null) {
            MInterstitialManagerFactory.instance.getAdObjectMap().remove(adid);
        }
    }

    @Override
    public MAbsInterstitialAdManager initAdAndShowInterstitialAd() {
        try {
            // An object held from an earlier call is destroyed, and leaves the map, before one is
            // picked from the map or created.
            destory();
            // A match here is never the object just destroyed, because destory removed that object
            // if it was still mapped. Mapped objects from other platforms are replaced by the else
            // branch.
            if (MInterstitialManagerFactory.instance.getAdObjectMap().get(adid) != null
                                                    && MInterstitialManagerFactory.instance.getAdObjectMap().get(adid).platform()
                                                                .equalsIgnoreCase(AppConstants.FROM_FACEBOOK)) {
                mInterstitialAd = MInterstitialManagerFactory.instance.getAdObjectMap().get(adid);
                LogUtils.p(TAG, "============= getAdObjectMap " + adid);
            } else {
                mInterstitialAd = new FbInterstitialObject(mContext, adid);
                MInterstitialManagerFactory.instance.getAdObjectMap().put(adid, mInterstitialAd);
            }
            // Error codes here go both to the listener and to analytics as FbInterstitialError.
            // Clicks map to onClickAd, display to onShow and dismissal to onClosed.
            mInterstitialAd.setAdListener(new FbListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    if (interstitialListener != null) {
                        interstitialListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                    if (interstitialListener != null) {
                        interstitialListener.onClickAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    if (interstitialListener != null) {
                        interstitialListener.onError(adError.getErrorCode());
                    }
                    AnalysisEventUtils.logError(AnalysisEventEnums.FbInterstitialError,"errorCode",adError.getErrorCode()+"");

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    super.onInterstitialDisplayed(ad);
                    if (interstitialListener != null) {
                        interstitialListener.onShow();
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    if (interstitialListener != null) {
                        interstitialListener.onClosed();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    super.onLoggingImpression(ad);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void loadInterstitial() {

        // This method has no try block: if init has not run, mInterstitialAd is null and the
        // NullPointerException reaches the caller. isLoading is always false on these objects, so
        // the load is skipped only when an ad is already loaded.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            // Replaces the listener set during init; this one forwards errors to
            // interstitialListener but does not log them to analytics.
            mInterstitialAd.setAdListener(new FbListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    if (interstitialListener != null) {
                        interstitialListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                    if (interstitialListener != null) {
                        interstitialListener.onClickAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);

                    if (interstitialListener != null) {
                        interstitialListener.onError(adError.getErrorCode());
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    super.onInterstitialDisplayed(ad);
                    // The only place mIsShowed is set; nothing in this class resets it.
                    mIsShowed = true;
                    if (interstitialListener != null) {
                        interstitialListener.onShow();
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    if (interstitialListener != null) {
                        interstitialListener.onClosed();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    super.onLoggingImpression(ad);
                }
            });
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public String showInterstitial() {
        try {
            // Re-reads the map, so the object shown is whatever is mapped now. A removed entry
            // leaves mInterstitialAd null and the method returns null.
            mInterstitialAd = MInterstitialManagerFactory.instance.getAdObjectMap().get(adid);
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.showAd();


                // Reads the stored count with default 1 and adds 1: the first show stores 2 and
                // the second stores 3, so the stored value is the number of shows plus one. If
                // preferences are unavailable, the read gives 0 and the write is skipped.
                int count = SharedPreferencesUitl.getUserDefaultInteger(mContext, AppConstants.FROM_FACEBOOK + position, 1) + 1;

                // Written with apply, so the update is asynchronous; the returned ID signals that
                // an ad was shown.
                SharedPreferencesUitl.setUserDefaultInteger(mContext, AppConstants.FROM_FACEBOOK + position, count);
                return adid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destory() {
        // Destroys the object and takes it out of the map, so no manager reuses it.
        if (mInterstitialAd != null) {
            mInterstitialAd.destory();
            // Removes the entry only while it still maps to this object.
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
