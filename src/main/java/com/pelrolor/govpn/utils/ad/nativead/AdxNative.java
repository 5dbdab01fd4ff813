/*
 * Loads one medium-rectangle ad through a PublisherAdView and, once it has loaded, places it in a
 * caller's container. loadAds builds a fresh view and request. Its AdListener reports the result
 * to the shared IAdsCallBackListener through nextAdViewLoad or nextAdviewLoadError. On
 * request-level errors, createNextNative starts an FbNextNative fallback taken from the first
 * configured platform. inflateAds only shows something after a successful load, and destoryAd
 * drops the listener, the view and any fallback.
 */
package com.pelrolor.govpn.utils.ad.nativead;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pelrolor.govpn.App;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdPLatform;
import com.pelrolor.govpn.utils.ad.AdSpaceList;
import com.pelrolor.govpn.utils.ad.AdsManager;

import java.util.List;

public class AdxNative extends NativeAdBase {
    static final String TAG = AdxNative.class.getName();

    /**
     * Ad unit id given to the PublisherAdView on each load.
     */
    protected String adxId;
    /**
     * Rebuilt by every loadAds call; its tag holds the container it was last added to.
     */
    protected PublisherAdView adBannerView = null;

    public AdxNative(Context adviewContext, int layoutType, AdSpaceList adSpaceList, String adxId, IAdsCallBackListener listener) {
        super(adviewContext, adSpaceList, layoutType, listener);
        this.adxId = adxId;
        LogUtils.p(TAG, " Create AdxNative, id-->>" + adxId);
        // Value 2 makes getCacheTime read the refresh interval from the second platform entry
        // instead of the first.
        dataFrom = 2;
    }

    public void nextAdViewLoad() {
        // The flag is set before the callback so that a listener calling inflateAds from
        // adviewLoad gets the ad shown rather than a hidden container.
        mIsLoadSuccess = true;
        if (listener != null) {
            listener.adviewLoad(this);
        }
    }

    public void nextAdviewLoadError(int error) {
        mIsLoadSuccess = false;
        if (listener != null) {
            listener.adviewLoadError(this, error);
        }
    }

    @Override
    public void loadAds() {
        // The base call stamps mLoadStartTime, so the start time is recorded even when the network
        // check below returns without loading.
        super.loadAds();

        if (!AdsManager.isNetWorkAvailable(adViewContext)) {
            LogUtils.p(TAG, "no network not loadAds");
            return;
        }

        LogUtils.p(TAG, " load AdxNative, id-->>" + adxId);

        // An earlier view is destroyed before it is replaced, so each instance holds at most one
        // view with a pending request.
        if (adBannerView != null) {
            adBannerView.destroy();
        }

        adBannerView = new PublisherAdView(adViewContext);
        adBannerView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        adBannerView.setAdUnitId(adxId);
        adBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.p(TAG, "onAdLoaded");
                nextAdViewLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    LogUtils.e("AdxNative", "ERROR_CODE_INTERNAL_ERROR " + errorCode);
                }
                else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    LogUtils.e("AdxNative", "ERROR_CODE_NETWORK_ERROR " + errorCode);
                }
                else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    LogUtils.e("AdxNative", "ERROR_CODE_NO_FILL " + errorCode);
                }
                LogUtils.p(TAG, "ERROR_CODE--> " + errorCode);
                AnalysisEventUtils.logError(AnalysisEventEnums.GoogleNativeError, "errorCode", "" + errorCode);
                nextAdviewLoadError(errorCode);
                // Only codes 0 to 3, the AdRequest internal, invalid-request, network and no-fill
                // errors, start the fallback; the listener has already been told of the failure
                // either way.
                if (errorCode >= 0 && errorCode <= 3) {
                    createNextNative();
                }

            }

            @Override
            public void onAdOpened() {
                LogUtils.e("AdxNativeBanner", "onAdOpened");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adBannerView.loadAd(adRequest);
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
            // The fallback uses the first platform entry, and only when its layout type is 0 or 1
            // (native or middleNative). A null list, a single entry or an existing fallback does
            // nothing. For example, entries [fb with native layout, adx] give an FbNextNative on
            // the fb entry's id.
            int index = 0;
            String nextId = adPLatforms.get(index).getPlatformId();
            int layoutType = NativeAdBase.getLayoutType(adSpaceList, index);
            if (layoutType == 0 || layoutType == 1) {
                mNextNative = new FbNextNative(adViewContext, layoutType, adSpaceList, nextId, listener);
                mNextNative.loadAds();
            }
        }
    }

    @Override
    public void destoryAd() {
        // The listener is cleared first so that callbacks still arriving reach no one; loadState 4
        // matches the base class's starting value.
        listener = null;
        loadState = 4;
        mIsLoadSuccess = false;
        mLastLoadTime = 0;
        mLoadStartTime = 0;

        if (adBannerView != null) {
            adBannerView.destroy();
            adBannerView = null;
        }
        if (mNextNative != null) {
            mNextNative.destoryAd();
        }
    }

    @Override
    public void inflateAds(NativeAdLayout nativeAdLayout, ViewGroup adViewGroup, TemplateView templateView) {
        if (adBannerView == null || !mIsLoadSuccess) {
            if (adViewGroup != null) {
                adViewGroup.setVisibility(View.GONE);
            }
            return;
        }

        if (adViewGroup != null) {
            adViewGroup.removeAllViews();

            // A view can have only one parent, so it is removed from the container stored in its
            // tag before being added here.
            ViewGroup parent = (ViewGroup) adBannerView.getTag();
            if (parent != null) {
                parent.removeView(adBannerView);
            }

            // Height comes in dp from the ad size: MEDIUM_RECTANGLE is 250 dp, which at densityDpi
            // 480 becomes 250 * 3 = 750 px.
            int adheight = adBannerView.getAdSize().getHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) convertDpToPixel(adheight,
                    App.Companion.getInstance().getApplicationContext()));

            adViewGroup.addView(adBannerView, layoutParams);
            // Recording the new parent lets the next inflateAds call move the same view into
            // another container.
            adBannerView.setTag(adViewGroup);

            adViewGroup.setVisibility(View.VISIBLE);
            adViewGroup.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
    }

    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density at which one dp equals one pixel.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
