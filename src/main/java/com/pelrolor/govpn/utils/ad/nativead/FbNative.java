/*
 * Loads a native ad through the com.facebook.ads NativeAd created in the constructor and binds its
 * advertiser name, body and call-to-action into layout_fb_native_ad. The SDK listener moves
 * loadState through 1 (loading), 2 (loaded) and 3 (error) and forwards results to the shared
 * IAdsCallBackListener. Error codes from 1000 to 2100, or a load event for a different ad object,
 * start a fallback from the second configured platform. The fallback shares the same listener,
 * counts towards isLoadSuccess and is destroyed together with this ad.
 */
package com.pelrolor.govpn.utils.ad.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.ads.nativetemplates.TemplateView;
import com.pelrolor.govpn.R;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdPLatform;
import com.pelrolor.govpn.utils.ad.AdSpaceList;
import com.pelrolor.govpn.utils.ad.AdsManager;

import java.util.Calendar;
import java.util.List;

public class FbNative extends NativeAdBase {

    static final String TAG = FbNative.class.getName();

    /**
     * Used here only in log messages; the id goes to the NativeAd directly.
     */
    String fbId;
    /**
     * Created once per instance and reused by every loadAds call.
     */
    NativeAd fbNativeAd;

    public FbNative(Context adviewContext, int layoutType, AdSpaceList adSpaceList, String adId, IAdsCallBackListener listener) {
        super(adviewContext, adSpaceList, layoutType, listener);
        this.fbId = adId;
        LogUtils.p(TAG, " Create FbNative, id-->>" + adId);
        // Value 1 keeps getCacheTime on the first platform entry.
        dataFrom = 1;
        fbNativeAd = new NativeAd(adviewContext, adId);
        fbNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                LogUtils.p(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.p(TAG, " onError code: " + adError.getErrorCode());
                AnalysisEventUtils.logError(AnalysisEventEnums.FbNativeError, "errorCode",
                        "" + adError.getErrorCode());
                // Unless this ad has already loaded (state 2), the listener is told of the error,
                // and codes 1000 to 2100 trigger the fallback. The state becomes 3 in every case.
                if (loadState != 2) {
                    nextAdviewLoadError(adError.getErrorCode());
                    if (adError.getErrorCode() >= 1000
                            && adError.getErrorCode() <= 2100) {
                        createNextNative();
                    }
                }
                loadState = 3;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load event for an ad other than this instance's is not taken as success. It
                // starts the fallback instead and leaves loadState and mIsLoadSuccess unchanged.
                if (fbNativeAd == null || fbNativeAd != ad) {
                    createNextNative();
                    return;
                }

                loadState = 2;
                // isExpire measures the cache interval from this timestamp.
                mLastLoadTime = Calendar.getInstance().getTimeInMillis();

                nextAdViewLoad();
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtils.p(TAG, " onAdClicked, id-->>" + fbId);

                if (listener != null) {
                    listener.adviewClick(FbNative.this);
                } else {
                    LogUtils.p(TAG, "onAdClicked,listener==null");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtils.p(TAG, " onLoggingImpression, id-->>" + fbId);
            }
        });
        // State 0 marks an ad that is created but not yet requested; the base class starts at 4.
        loadState = 0;
    }

    public void nextAdViewLoad() {
        mIsLoadSuccess = true;

        if (listener != null) {
            listener.adviewLoad(this);
        }
    }

    public void nextAdviewLoadError(int errorId) {
        mIsLoadSuccess = false;

        if (listener != null) {
            listener.adviewLoadError(this, errorId);
        }
    }

    public void createNextNative() {
        if (mNextNative == null) {
            List<AdPLatform> adPLatforms = adSpaceList.getAdPlatforms();
            if (adPLatforms == null) {
                return;
            }
            if (adPLatforms.size() == 1) {
                return;
            }

            // A fallback needs at least two entries and getNextAdEnable on the first. It always
            // comes from the second entry: layout type 2 (banner) picks AdxBanner, and any other
            // type picks AdmobNextNative.
            if (!adPLatforms.get(0).getNextAdEnable()) {
                return;
            }

            int index = 1;
            String nextId = adPLatforms.get(index).getPlatformId();
            int layoutType = NativeAdBase.getLayoutType(adSpaceList, index);
            if (layoutType == 2) {
                mNextNative = new AdxBanner(adViewContext, layoutType, adSpaceList, nextId, listener);
            } else {
                mNextNative = new AdmobNextNative(adViewContext, layoutType, adSpaceList, nextId, listener);
            }
        }

        // This line is also reached when a fallback already exists, so repeated errors reload that
        // same fallback instead of creating another.
        mNextNative.loadAds();
    }

    @Override
    public boolean isExpire() {
        // An invalidated SDK ad counts as expired whatever the time.
        if (fbNativeAd != null && fbNativeAd.isAdInvalidated()) {
            return true;
        }
        long curTime = Calendar.getInstance().getTimeInMillis();
        boolean isExpire = false;
        // Expiry also restarts the clock, so a second call straight after a true result returns
        // false. With a 60 s interval and mLastLoadTime 70 s ago, the result is true and
        // mLastLoadTime becomes now.
        if (curTime - mLastLoadTime > getCacheTime()) {
            isExpire = true;
            mLastLoadTime = curTime;
        }
        return isExpire;
    }

    @Override
    public boolean isLoadSuccess() {
        // A loaded fallback makes this slot count as loaded even when the primary ad failed.
        if (mNextNative != null && mNextNative.isLoadSuccess()) {
            return true;
        }

        return mIsLoadSuccess;
    }

    @Override
    public void loadAds() {
        super.loadAds();

        if (!AdsManager.isNetWorkAvailable(adViewContext)) {
            LogUtils.p(TAG, "no network not loadAds");
            return;
        }

        // State 1 is set only after the network check, so without a network the state keeps its
        // earlier value.
        loadState = 1;

        // MediaCacheFlag.ALL asks the SDK to fetch every asset before reporting the load.
        fbNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
    }

    @Override
    public void destoryAd() {
        listener = null;
        loadState = 4;
        mIsLoadSuccess = false;
        mLastLoadTime = 0;
        mLoadStartTime = 0;

        if (fbNativeAd != null) {
            // The reference is kept after destroy, but mIsLoadSuccess is now false, so inflateAds
            // hides the container.
            fbNativeAd.destroy();
        }
        if (mNextNative != null) {
            mNextNative.destoryAd();
        }
    }

    @Override
    public void inflateAds(NativeAdLayout nativeAdLayout, ViewGroup adViewGroup, TemplateView templateView) {
        // Nothing is shown without a loaded ad and a layout for it; the container is then hidden.
        if (fbNativeAd == null || !mIsLoadSuccess || nativeAdLayout == null) {
            if (adViewGroup != null) {
                adViewGroup.setVisibility(View.GONE);
            }
            return;
        }
        // Old content is cleared so that repeated calls show one ad view rather than a stack of
        // them.
        nativeAdLayout.removeAllViews();
        // Passing the parent with attachToRoot false applies its layout params without adding the
        // view yet.
        View adView = LayoutInflater.from(adViewContext).inflate(R.layout.layout_fb_native_ad, nativeAdLayout, false);
        ((TextView) adView.findViewById(R.id.fb_native_title)).setText(fbNativeAd.getAdvertiserName());
        ((TextView) adView.findViewById(R.id.fb_native_body)).setText(fbNativeAd.getAdBodyText());
        ((TextView) adView.findViewById(R.id.fb_native_call_to_action)).setText(fbNativeAd.getAdCallToAction());
        nativeAdLayout.addView(adView);
        // A tap on the registered view reaches onAdClicked.
        fbNativeAd.registerViewForInteraction(adView);
        nativeAdLayout.setVisibility(View.VISIBLE);
        nativeAdLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
        if (adViewGroup != null) {
            adViewGroup.setVisibility(View.VISIBLE);
            adViewGroup.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
    }
}
