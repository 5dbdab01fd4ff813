/*
 * Loads one AdMob unified native ad and renders it into a TemplateView. loadAds builds an AdLoader
 * whose success callback stores the ad, destroying any earlier one, and whose failure callback
 * logs and reports. Both callbacks then go through the overridable hooks nextAdViewLoad and
 * nextAdviewLoadError, which set mIsLoadSuccess and notify the listener. inflateAds shows the ad
 * only after a successful load, and destoryAd marks the object dead so that late results are
 * discarded.
 */
package com.pelrolor.govpn.utils.ad.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelrolor.govpn.R;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdSpaceList;
import com.pelrolor.govpn.utils.ad.AdsManager;

import java.util.Calendar;

public class AdmobNative extends NativeAdBase {
	static final String TAG = AdmobNative.class.getName();
	//adx id
	protected String adxId;
	//admob 广告对象
	protected UnifiedNativeAd adNativeAd;

	public AdmobNative(Context mContext, int layoutType, AdSpaceList adBean, String adxId,
					   IAdsCallBackListener listener) {
		super(mContext, adBean, layoutType, listener);
		this.adxId = adxId;
		LogUtils.p(TAG, " Create AdmobNative, id-->>" + adxId);
		// Marks the ad source as 3; AdxBanner uses 2 for the same field.
		dataFrom = 3;
	}

	/**
	 * Success hook; a subclass overrides it to change how a finished load is reported.
	 */
	public void nextAdViewLoad(){
		mIsLoadSuccess = true;
		if (listener != null) {
			listener.adviewLoad(AdmobNative.this);
		}
	}

	public void nextAdviewLoadError(int errorCode){
		mIsLoadSuccess = false;
		if (listener != null) {
			listener.adviewLoadError(AdmobNative.this, errorCode);
		}
	}

	@Override
	public void loadAds() {
		super.loadAds();
		if(!AdsManager.isNetWorkAvailable(adViewContext)){
			LogUtils.p(TAG, "no network not loadAds");
			return;
		}
		LogUtils.p(TAG, " load AdmobNative, id-->>" + adxId);
		// State 1 marks a load in progress; the success callback checks for state 4, which
		// destoryAd sets.
		loadState = 1;
		//销毁以前的广告
		if (adNativeAd != null) {
			adNativeAd.destroy();
		}

		AdLoader.Builder builder = new AdLoader.Builder(adViewContext, adxId);
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			// OnUnifiedNativeAdLoadedListener implementation.
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd adNativeAd) {
				// An ad that arrives after destoryAd (state 4) is destroyed at once.
				if (loadState == 4) {
					adNativeAd.destroy();
					return;
				}
				// You must call destroy on old ads when you are done with them,
				// otherwise you will have a memory leak.
				if (AdmobNative.this.adNativeAd != null) {
					AdmobNative.this.adNativeAd.destroy();
				}
				AdmobNative.this.adNativeAd = adNativeAd;
				AdmobNative.this.mLastLoadTime = Calendar.getInstance().getTimeInMillis();
				nextAdViewLoad();
			}
		});
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();
		builder.withNativeAdOptions(adOptions);
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// These branches only add a named log line. Every failure code, matched or not, is
				// logged, sent to analytics and passed to nextAdviewLoadError.
				if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
					LogUtils.e(TAG, "ERROR_CODE_INTERNAL_ERROR " + errorCode);
				} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
					LogUtils.e(TAG, "ERROR_CODE_NETWORK_ERROR " + errorCode);
				} else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					LogUtils.e(TAG, "ERROR_CODE_NO_FILL " + errorCode);
				}
				// Handle the failure by logging, altering the UI, and so on.
				LogUtils.p(TAG, "ERROR_CODE--> " + errorCode);
				AnalysisEventUtils.logError(AnalysisEventEnums.GoogleNativeError,"errorCode",errorCode +"");
				nextAdviewLoadError(errorCode);
			}
		}).build();
		// Start loading ads here...
		adLoader.loadAd(new AdRequest.Builder().build());
	}


	@Override
	public void inflateAds(NativeAdLayout nativeAdLayout, ViewGroup adViewGroup, TemplateView templateView) {

		// The group is hidden unless an ad is held, the last load succeeded and a template view
		// exists. When the ad is ready but adViewGroup is null, nothing changes.
		if (adNativeAd == null || !mIsLoadSuccess || templateView==null) {
			if(adViewGroup!=null){
				adViewGroup.setVisibility(View.GONE);
			}
			return;
		}else if(adViewGroup!=null){

			templateView.setVisibility(View.VISIBLE);
			// The template gets its background from the transparent10 color resource, while the
			// outer group is set to opaque white.
			ColorDrawable background = new ColorDrawable(adViewContext.getResources().getColor(R.color.transparent10));
			templateView.setStyles(new NativeTemplateStyle.Builder().withMainBackgroundColor(background).build());
			templateView.setNativeAd(adNativeAd);
			adViewGroup.setVisibility(View.VISIBLE);
			adViewGroup.setBackgroundColor(Color.parseColor("#ffffffff"));
		}
	}
	
	@Override
	public void destoryAd() {
		// The listener is cleared first. A load finishing after this destroys its ad and notifies
		// no one.
		listener = null;
		loadState = 4;
		mIsLoadSuccess = false;
		mLastLoadTime = 0;
		mLoadStartTime = 0;
		// Nulling the field after destroy makes a later inflateAds hide the group.
		if (adNativeAd != null) {
			adNativeAd.destroy();
			adNativeAd = null;
		}
	}
}
