/*
 * Loads an AdMob large banner into an AdView and attaches it to a caller's ViewGroup. loadAds
 * replaces any previous AdView with a fresh one, and its listener sets mIsLoadSuccess and notifies
 * the shared listener. On failure codes 0 to 3 it builds, at most once, a Facebook fallback native
 * from the ad space's first platform, which shares the same listener. destoryAd tears down the
 * banner and that fallback together.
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
import com.google.android.gms.ads.AdView;
import com.pelrolor.govpn.App;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdPLatform;
import com.pelrolor.govpn.utils.ad.AdSpaceList;
import com.pelrolor.govpn.utils.ad.AdsManager;

import java.util.List;

public class AdxBanner extends NativeAdBase {
	static final String TAG = AdxBanner.class.getName();
	//adx id
	protected String adxId;

	//banner adx
	private AdView adBannerView;

	public AdxBanner(Context mContext, int layoutType, AdSpaceList adBean, String adxId,
                     IAdsCallBackListener listener) {
		super(mContext, adBean, layoutType, listener);
		this.adxId = adxId;
		LogUtils.p(TAG, " Create AdxBanner, id-->>" + adxId);
		dataFrom = 2;
	}

	@Override
	public void loadAds() {
		super.loadAds();
		if(!AdsManager.isNetWorkAvailable(adViewContext)){
			LogUtils.p(TAG, "no network not loadAds");
			return;
		}
		LogUtils.p(TAG, " load AdxBanner, id-->>" + adxId);
		// Each load uses a new AdView, and the previous one is destroyed first so that it stops
		// loading and frees its resources.
		if (adBannerView != null) {
			adBannerView.destroy();
		}
		adBannerView = new AdView(adViewContext);
		adBannerView.setAdSize(AdSize.LARGE_BANNER);
		adBannerView.setAdUnitId(adxId);
		adBannerView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LogUtils.p(TAG, "onAdLoaded");
				mIsLoadSuccess = true;
				if(listener != null){
					listener.adviewLoad(AdxBanner.this);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
					LogUtils.p(TAG, "ERROR_CODE_INTERNAL_ERROR " + errorCode);
				} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
					LogUtils.p(TAG, "ERROR_CODE_NETWORK_ERROR " + errorCode);
				} else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					LogUtils.p(TAG, "ERROR_CODE_NO_FILL " + errorCode);
				}
				LogUtils.p(TAG, "ERROR_CODE--> " + errorCode);
				AnalysisEventUtils.logError(AnalysisEventEnums.GoogleBannerError,"errorCode",errorCode +"");
				mIsLoadSuccess = false;
				// Handle the failure by logging, altering the UI, and so on.
				if(listener != null){
					listener.adviewLoadError(AdxBanner.this, errorCode);
				}
				// Only codes 0 through 3 start the fallback; the listener has already been told of
				// the error either way.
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
		AdRequest adRequest = new AdRequest.Builder().build();
		adBannerView.loadAd(adRequest);
	}

	/**
	 * Returns without building when a fallback already exists, when the platform list is null or
	 * holds one entry, or when the second platform's getNextAdEnable is false. The fallback uses
	 * the first platform's ID and is built only when getLayoutType for index 0 returns 0 or 1.
	 */
	public void createNextNative(){
		if (mNextNative != null) {
			return;
		}
		List<AdPLatform> adPLatforms = adSpaceList.getAdPlatforms();
		if (adPLatforms == null) {
			return;
		}
		if(adPLatforms.size() == 1){
			return;
		}
		if (adPLatforms.get(1).getNextAdEnable() == false) {
			return;
		}
		String fbId = adPLatforms.get(0).getPlatformId();
		int type = getLayoutType(adSpaceList , 0);
		if(type == 0 || type == 1){
			mNextNative = new FbNextNative(adViewContext, type, adSpaceList, fbId,
					listener);
			mNextNative.loadAds();
		}
	}

	@Override
	public void inflateAds(NativeAdLayout nativeAdLayout, ViewGroup adViewGroup, TemplateView templateView) {
		// Only a missing AdView hides the group; mIsLoadSuccess is not consulted here.
		if (adBannerView == null) {
			if (adViewGroup != null) {
				adViewGroup.setVisibility(View.GONE);
			}
			return;
		}
		if (adViewGroup != null) {
			adViewGroup.removeAllViews();
			// If the AdView already has a parent, remove it.
			ViewGroup parent = (ViewGroup) adBannerView.getTag();
			if (parent != null) {
				parent.removeView(adBannerView);
			}
			// 将Banner广告设置成Item控件的子View
			final int bannerHeight =adBannerView.getAdSize().getHeight();// 获取Banner广告的dp高度
			// Height is the ad size's dp height converted to pixels, and width fills the parent.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)convertDpToPixel(bannerHeight,App.Companion.getInstance().getApplicationContext()));
			adViewGroup.addView(adBannerView, params);
			// Records the new parent so the next inflateAds call can detach from it.
			adBannerView.setTag(adViewGroup);
			adViewGroup.setVisibility(View.VISIBLE);
			adViewGroup.setBackgroundColor(Color.parseColor("#ffffffff"));
		}
	}
	
	@Override
	public void destoryAd() {
		listener = null;
		loadState = 4;
		mIsLoadSuccess = false;
		mLastLoadTime = 0;
		mLoadStartTime = 0;
		if (adBannerView != null) {
			adBannerView.destroy();
			adBannerView = null;
		}
		// The fallback is destroyed along with the banner, but the field keeps its reference, so
		// createNextNative will not build another.
		if (mNextNative != null) {
			mNextNative.destoryAd();
		}
	}

	/**
	 * This method converts density independent pixels to device specific pixels.
	 *
	 * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into px
	 * @param context Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp value
	 */
	public float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi divided by 160 gives the scale factor: a 100 dp banner on a 480 dpi screen
		// becomes 100 × 3 = 300 px, and at 160 dpi it stays 100.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
}
