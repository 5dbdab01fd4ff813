/*
 * Keeps one shared manager that loads and shows native and interstitial ads by position id, using
 * the ad space config from AdsManager. For native ads, loadNativeAd shows a cached ad for the
 * position if it is still valid. Otherwise it shows a loading placeholder and calls
 * createSingleNativeAdBase, which tracks the pending load in mLoadingMaps; the load callbacks move
 * the result into mAllNativeAdBaseMaps and inflate it into the caller's views. For interstitials,
 * loading is rate-limited by an interval kept in shared preferences and uses a first and a second
 * manager from MInterstitialManagerFactory, with the second loaded only after the first fails.
 * Showing tries the first manager, then the second, and removes the ads it used.
 */
package com.pelrolor.govpn.utils.ad.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.pelrolor.govpn.AppConstants;
import com.pelrolor.govpn.R;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.SharedPreferencesUitl;
import com.pelrolor.govpn.utils.ad.AdSpaceList;
import com.pelrolor.govpn.utils.ad.AdsManager;
import com.pelrolor.govpn.utils.ad.interstitial.MAbsInterstitialAdManager;
import com.pelrolor.govpn.utils.ad.interstitial.MInterstitialListener;
import com.pelrolor.govpn.utils.ad.interstitial.MInterstitialManagerFactory;

import java.util.concurrent.ConcurrentHashMap;

import therajanmaurya.rxbus.kotlin.RxBus;
import therajanmaurya.rxbus.kotlin.RxEvent;

/**
 * Both maps are keyed by position id and shared by every caller of instance(), so a load started
 * by one screen can be reused or replaced by another.
 */
public class NativeAdManager {

    /**
     * volatile is needed for the double-checked locking below, so another thread never reads a
     * reference to a partly constructed object.
     */
    private static volatile NativeAdManager instance;

    private NativeAdManager() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static NativeAdManager instance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds ads whose load has started but not finished; entries are removed on load success, on
     * load error, or when found older than MAX_LOAD_TIME.
     */
    ConcurrentHashMap<String, NativeAdBase> mLoadingMaps = new ConcurrentHashMap<>();//正在加载的广告

    /**
     * 加载原生广告
     *
     * @param context
     * @param mPositionId
     * @param layout
     * @param admobLayout
     * @param adviewParent
     * @param vClose
     */
    public void loadNativeAd(Context context, String mPositionId, final NativeAdLayout layout, final TemplateView admobLayout, final ViewGroup adviewParent, final View vClose) {
        // The close button stays hidden until an ad is actually displayed; adviewLoad makes it
        // visible again.
        if (vClose != null) vClose.setVisibility(View.GONE);
        NativeAdBase tempNativeAdBase;
        // A position id with no entry in the ads config is ignored, and nothing is shown or
        // loaded.
        AdSpaceList tempNativeAdBean = AdsManager.instance().getAdsConfig().getAdSpace().get(mPositionId);
        if (tempNativeAdBean == null) return;
        // A cached ad that is neither expired nor successfully loaded falls through both branches,
        // so the call shows no placeholder and starts no load.
        tempNativeAdBase = mAllNativeAdBaseMaps.get(mPositionId);
        if (tempNativeAdBase != null) {
            // The expired ad stays in mAllNativeAdBaseMaps until a new load succeeds, when
            // adviewLoad destroys and replaces it.
            if (tempNativeAdBase.isExpire()) {
                showLoadingView(context, adviewParent);
                LogUtils.p("NativeAdManager", " createSingleNativeAdBase contains but Expire,id-->>" + mPositionId);
                createSingleNativeAdBase(context, tempNativeAdBean, mPositionId, layout, adviewParent, admobLayout, vClose);
            } else if (tempNativeAdBase.isLoadSuccess()) {
                if (vClose != null) vClose.setVisibility(View.VISIBLE);
                LogUtils.p("NativeAdManager", " createSingleNativeAdBase contains show Native,id-->>" + mPositionId);
                // The cached ad is inflated into the views passed in this call, with no new
                // request.
                tempNativeAdBase.inflateAds(layout, adviewParent, admobLayout);
            }
        } else {
            showLoadingView(context, adviewParent);
            LogUtils.p("NativeAdManager", " mAllNativeAdBaseMaps no contains new ads,id-->>" + mPositionId);
            createSingleNativeAdBase(context, tempNativeAdBean, mPositionId, layout, adviewParent, admobLayout, vClose);
        }

    }

    /**
     * Holds the last ad that loaded for each position, or a failed ad if none had loaded yet;
     * loadNativeAd reads its isExpire and isLoadSuccess to decide whether to reload.
     */
    ConcurrentHashMap<String, NativeAdBase> mAllNativeAdBaseMaps = new ConcurrentHashMap<>();//已加载的广告
    private RewardedVideoAd mRewardedVideoAd=null;//激励视频广告


    /**
     * Returns the ad now loading for the position, or null when NativeAdBase.createAds produced
     * none.
     */
    private NativeAdBase createSingleNativeAdBase(Context context, AdSpaceList tempNativeAdBean, String mPositionId, final NativeAdLayout layout, final ViewGroup adviewParent, final TemplateView admobLayout, final View vClose) {
        NativeAdBase tempNativeAdBase = mLoadingMaps.get(mPositionId);
        if (tempNativeAdBase != null) {
            // A load for this position started under MAX_LOAD_TIME ago is reused and no new load
            // starts. Its callbacks still hold the views from the call that started it, so the
            // views passed in this call are not filled by it and their loading view is hidden.
            if (System.currentTimeMillis() - tempNativeAdBase.getLoadStartTime() < MAX_LOAD_TIME) {
                LogUtils.p("NativeAdManager", "createSingleNativeAdBase,from mLoadingMaps: " + mPositionId);
                hideLoadingView(adviewParent);
                return tempNativeAdBase;
            } else {
                LogUtils.p("NativeAdManager", "createSingleNativeAdBase,load timeout: " + mPositionId);
                // Example: a load started 12000 ms ago gives 12000 >= 10000, so it is dropped and
                // destroyed before a fresh one is created below.
                mLoadingMaps.remove(mPositionId);
                tempNativeAdBase.destoryAd();
            }
        } else {
            LogUtils.p("NativeAdManager", "createSingleNativeAdBase: form new Ads " + mPositionId);
        }
        // The listener captures this call's views, so each callback fills the views of the request
        // that started the load.
        tempNativeAdBase = NativeAdBase.createAds(context, tempNativeAdBean, new IAdsCallBackListener() {
            @Override
            public void adviewLoad(NativeAdBase forewardAdBase) {
                if (vClose != null) vClose.setVisibility(View.VISIBLE);
                LogUtils.p("NativeAdManager", "IAdsCallBackListener adViewLoad");
                // The previous ad is destroyed only when it is a different object; destroying the
                // same object would destroy the ad about to be inflated.
                NativeAdBase oldNativeAdBase = mAllNativeAdBaseMaps.get(mPositionId);
                if (oldNativeAdBase != null && oldNativeAdBase != forewardAdBase) {
                    oldNativeAdBase.destoryAd();
                    mAllNativeAdBaseMaps.remove(mPositionId);
                }
                mAllNativeAdBaseMaps.put(mPositionId, forewardAdBase);
                // Clearing the loading entry lets the next request for this position start a new
                // load instead of reusing this finished one.
                mLoadingMaps.remove(mPositionId);
                hideLoadingView(adviewParent);
                forewardAdBase.inflateAds(layout, adviewParent, admobLayout);
            }

            @Override
            public void adviewClick(NativeAdBase forewardAdBase) {
            }

            @Override
            public void adviewLoadError(NativeAdBase forewardAdBase, int mErrorCode) {
                    if (vClose != null) vClose.setVisibility(View.GONE);
                    LogUtils.p("NativeAdManager", "IAdsCallBackListener adViewLoadError");
                    // On failure an existing loaded ad is kept in the map, and the failed ad is
                    // stored only when the slot was empty; resetLastTime is called on both.
                    NativeAdBase oldNativeAdBase = mAllNativeAdBaseMaps.get(mPositionId);
                    if (oldNativeAdBase == null) {
                        mAllNativeAdBaseMaps.put(mPositionId, forewardAdBase);
                    }
                    if (oldNativeAdBase != null) {
                        oldNativeAdBase.resetLastTime();
                    }
                    forewardAdBase.resetLastTime();
                    LogUtils.p("NativeAdManager", "adviewLoadError: " + mPositionId);
                    mLoadingMaps.remove(mPositionId);
                    hideLoadingView(adviewParent);
                    // Other parts of the app learn of the failure through the EVENT_ADS_LOAD_ERROR
                    // string event on RxBus.
                    RxBus.INSTANCE.publish(new RxEvent.EventByString(AppConstants.EVENT_ADS_LOAD_ERROR));
            }

            @Override
            public void adNextLoad(NativeAdBase forewardAdBase) {
                LogUtils.p("NativeAdManager", "IAdsCallBackListener adNextLoad");
                hideLoadingView(adviewParent);
                forewardAdBase.inflateAds(layout, adviewParent, admobLayout);
            }
        });
        // Only an ad that was actually created is tracked as loading and started.
        if (tempNativeAdBase != null) {
            mLoadingMaps.put(mPositionId, tempNativeAdBase);
            tempNativeAdBase.loadAds();
        } else {
            LogUtils.p("NativeAdManager", "error-->>tempNativeAdBean==null");
        }
        return tempNativeAdBase;
    }

    /**
     * 显示加载中view
     *
     * @param context
     * @param adviewParent
     */
    public void showLoadingView(Context context, ViewGroup adviewParent) {
        // The placeholder is found as the first child with a non-null tag, so any other tagged
        // child in the parent would be treated as the placeholder and shown instead.
        if (adviewParent == null) return;
        View childView;
        for (int p = 0; p < adviewParent.getChildCount(); p++) {
            childView = adviewParent.getChildAt(p);
            if (childView.getTag() != null) {
                childView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // The view is inflated without attaching so it can be inserted at index 0, making it the
        // parent's first child.
        RelativeLayout mLoadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_loading, adviewParent, false);
        if (adviewParent != null) {
            adviewParent.setVisibility(View.VISIBLE);
        }
        // The tag is the parent itself; lookups only test that a tag is present.
        mLoadingView.setTag(adviewParent);
        adviewParent.addView(mLoadingView, 0);
        // The parent gets an opaque white background while the placeholder is in use.
        adviewParent.setBackgroundColor(Color.parseColor("#ffffffff"));
    }

    /**
     * 隐藏加载中view
     *
     * @param adviewParent
     */
    public void hideLoadingView(ViewGroup adviewParent) {
        // The placeholder is only hidden, not removed, so showLoadingView can make the same view
        // visible again.
        if (adviewParent == null) return;
        for (int p = 0; p < adviewParent.getChildCount(); p++) {
            View childView = adviewParent.getChildAt(p);
            if (childView.getTag() != null) {
                childView.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * 10 seconds: a pending load younger than this is reused, and an older one is replaced.
     */
    private static final long MAX_LOAD_TIME = 1000 * 10;

    /**
     * 加载插网广告
     *
     * @param context
     * @param mPositionId
     * @param listener
     */
    public void loadInterstitialAd(final Context context, String mPositionId, final MInterstitialListener listener) {
        LogUtils.p("NativeAdManager", "loadInterstitialAd Start, id-->>" + mPositionId);
        try {
            // The time of the last fill is stored under appMainnterstitial. The default of 0 makes
            // mDiffTime the current epoch time, so the first call always passes the interval
            // check.
            long mLastShowTime = SharedPreferencesUitl.getUserDefaultLong(AppConstants.appMainnterstitial, 0);
            long mDiffTime = System.currentTimeMillis() - mLastShowTime;
            AdSpaceList tempNativeAdBean = AdsManager.instance().getAdsConfig().getAdSpace().get(mPositionId);
            if (tempNativeAdBean == null) return;
            LogUtils.p("NativeAdManager", "loadInterstitialAd AdSpaceList, id-->>" + mPositionId);
            // The fill interval, in seconds, comes from the first platform of the ad space only.
            // If the platform list is empty, get(0) throws and the catch below ends the call
            // without loading.
            int intervals = tempNativeAdBean.getAdPlatforms().get(0).getPlatformIntervals();//广告填充间隔
            // Example: intervals 30 gives a limit of 30000 ms; a last fill 20000 ms ago is
            // skipped, and one 31000 ms ago loads.
            if (mDiffTime > intervals * 1000L){//上一次的时间到现在超过广告填充的间隔时间 时，才会广告填充
                LogUtils.e("广告填充","intervals........."+intervals*1000+"..."+mDiffTime );
                LogUtils.p("NativeAdManager", "loadInterstitialAd createInterstitialManager, id-->>" + mPositionId);
                // The timestamp is saved before loading starts, so a load that later fails still
                // uses up the interval.
                SharedPreferencesUitl.setUserDefaultLong(AppConstants.appMainnterstitial, System.currentTimeMillis());//记忆当前广告填充的时间点
                MInterstitialManagerFactory.instance().createInterstitialManager(context, mPositionId);
                MAbsInterstitialAdManager fimImpl = MInterstitialManagerFactory.instance().firstInterstitialAdManager();
                MAbsInterstitialAdManager simImpl = MInterstitialManagerFactory.instance().secondInterstitialAdManager();
                if (fimImpl != null) {
                    // Only the first manager starts loading here; the second is initialised below
                    // but loads only from this listener's onError.
                    fimImpl.initAdAndShowInterstitialAd().loadInterstitial();
                    fimImpl.setOnAdListener(new MInterstitialListener() {
                        @Override
                        public void onAdLoaded() {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd onAdLoaded, id-->>" + mPositionId);
                            if (listener != null) listener.onAdLoaded();
                        }

                        @Override
                        public void onError(int mErrorCode) {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd Error: " + mErrorCode + " id-->>" + mPositionId);
                            if (listener != null) listener.onError(mErrorCode);
                            // After a first-manager error, the caller's listener may receive
                            // onError and then onAdLoaded from the second manager.
                            fimImpl.removeAds();
                            if (simImpl != null) simImpl.loadInterstitial();
                        }

                        @Override
                        public void onShow() {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd onShow, id-->>" + mPositionId);
                            if (listener != null)
                                listener.onShow();
                        }

                        @Override
                        public void onClosed() {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd onClosed, id-->>" + mPositionId);
                            // The first manager's ad is removed on close so a later
                            // showInterstitialAd does not use it again.
                            fimImpl.removeAds();
                            if (listener != null) listener.onClosed();
                        }

                        @Override
                        public void onClickAd() {
                            if (listener != null) listener.onClickAd();
                        }
                    });
                }//end fimImpl
                if (simImpl != null) {
                    // The second manager only gets its listener here; it starts loading from the
                    // first manager's onError.
                    simImpl.initAdAndShowInterstitialAd().setOnAdListener(new MInterstitialListener() {
                        @Override
                        public void onAdLoaded() {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd secondAdManager onAdLoaded, id-->>" + mPositionId);
                            if (listener != null) listener.onAdLoaded();
                        }

                        @Override
                        public void onError(int mErrorCode) {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd secondAdManager onError, errCode: " + mErrorCode);
                            if (listener != null) listener.onError(mErrorCode);
                            // Nothing else is tried after the second manager fails.
                            simImpl.removeAds();
                        }

                        @Override
                        public void onShow() {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd onShow, id-->>" + mPositionId);
                            if (listener != null)
                                listener.onShow();
                        }

                        @Override
                        public void onClosed() {
                            LogUtils.p("NativeAdManager", "loadInterstitialAd secondAdManager onClosed, id-->>" + mPositionId);
                            if (listener != null) listener.onClosed();
                        }

                        @Override
                        public void onClickAd() {
                            if (listener != null) listener.onClickAd();
                        }
                    });
                } // end simImpl
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param mPositionId
     * @return 是否展示了插屏广告
     */
    public boolean showInterstitialAd(final Context context, String mPositionId) {
        LogUtils.p("NativeAdManager", "showInterstitialAd start");
        String adUnitId = null;
        try {
            // The factory is asked to prepare managers for this position before the first and
            // second managers are read.
            MInterstitialManagerFactory.instance().createInterstitialManager(context, mPositionId);
            MAbsInterstitialAdManager fimpl = MInterstitialManagerFactory.instance().firstInterstitialAdManager();
            MAbsInterstitialAdManager simpl = MInterstitialManagerFactory.instance().secondInterstitialAdManager();
            if (fimpl != null) {
                // A non-blank ad unit id from showInterstitial is what counts as shown, both here
                // and in the return value.
                adUnitId = fimpl.showInterstitial();//展示广告
                if (adUnitId != null && adUnitId.trim().length() != 0){
                    // The first manager's ad is removed only when it was shown.
                    fimpl.removeAds();
                    LogUtils.p("NativeAdManager", "showInterstitialAd first remove adid size: " + MInterstitialManagerFactory.instance().getAdObjectMap().size());
                }
            }
            if (simpl != null) {
                // The second manager is shown only if the first produced no id. Its ads are
                // removed either way, so it is used up by any show attempt.
                if (adUnitId == null || adUnitId.trim().length() == 0) adUnitId = simpl.showInterstitial();
                simpl.removeAds();
                LogUtils.p("NativeAdManager", "showInterstitialAd second remove adid size: " + MInterstitialManagerFactory.instance().getAdObjectMap().size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false when both managers were null, neither showed, or an exception was caught.
        return adUnitId != null && adUnitId.trim().length() != 0;
    }

    public void destoryInterstitialAd(Context context, String mPositionId) {
        try {
            // Both managers of the position are destroyed, and a null manager is skipped.
            MInterstitialManagerFactory.instance().createInterstitialManager(context, mPositionId);
            MAbsInterstitialAdManager fimpl = MInterstitialManagerFactory.instance().firstInterstitialAdManager();
            MAbsInterstitialAdManager simpl = MInterstitialManagerFactory.instance().secondInterstitialAdManager();
            if (fimpl != null) fimpl.destory();
            if (simpl != null) simpl.destory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInterstitialLoaded(Context context, String mPositionId) {
        LogUtils.p("NativeAdManager", "showInterstitialAd start");
        boolean isLoadSuccess = false;
        try {
            // Unlike the other interstitial methods, this does not call createInterstitialManager;
            // an unknown position returns false.
            if (MInterstitialManagerFactory.instance().findAds(mPositionId)) {
                MAbsInterstitialAdManager fimpl = MInterstitialManagerFactory.instance().firstInterstitialAdManager();
                MAbsInterstitialAdManager simpl = MInterstitialManagerFactory.instance().secondInterstitialAdManager();
                if (fimpl != null) isLoadSuccess = fimpl.isLoadedInterstitialAd();
                if (simpl != null) {
                    // True if either manager has a loaded ad; the second is checked only when the
                    // first is not loaded or is null.
                    if (!isLoadSuccess) isLoadSuccess = simpl.isLoadedInterstitialAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoadSuccess;
    }


    /**
     * 释放激励视频广告
     *
     * @param context
     */
    public void destoryRewardedVideo(Context context) {
        // Releases the rewarded video ad held in mRewardedVideoAd, if any, with the given context.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(context);
        }
    }

}
