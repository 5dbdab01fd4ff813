/*
 * Holds the state shared by every native ad slot and picks which network serves a slot. createAds
 * reads the AdSpaceList platform entries and chooses a subclass by entry count, a random share,
 * and the configured ad and layout types. It returns that subclass unloaded; callers then call
 * loadAds, wait for the listener, and call inflateAds. The timing fields drive isExpire, which
 * compares the last load against the platform interval from getCacheTime.
 */
package com.pelrolor.govpn.utils.ad.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdPLatform;
import com.pelrolor.govpn.utils.ad.AdSpaceList;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public abstract class NativeAdBase {
    private static final String TAG = NativeAdBase.class.getName();

    protected Context adViewContext;
    protected AdSpaceList adSpaceList;
    /**
     * Set by subclasses on load success or failure; the shown subclasses' inflateAds display
     * nothing while it is false.
     */
    protected boolean mIsLoadSuccess = false;

    protected long mLoadStartTime = 0;
    protected long mLastLoadTime = 0;

    /**
     * Subclasses set 1 or 2; only 2 makes getCacheTime read the second platform entry.
     */
    protected int dataFrom = 0;
    /**
     * FbNative uses 0 created, 1 loading, 2 loaded and 3 failed; each shown subclass sets 4 in
     * destoryAd, which is also the starting value.
     */
    protected int loadState = 4;

    protected IAdsCallBackListener listener = null;

    /**
     * Fallback ad created by a subclass after a failed load; it receives this instance's listener.
     */
    protected NativeAdBase mNextNative = null;

    public NativeAdBase(Context adviewContext, AdSpaceList cacheNode, int layoutType, IAdsCallBackListener listener) {
        this.adViewContext = adviewContext;
        this.adSpaceList = cacheNode;
        this.listener = listener;
    }

    public static NativeAdBase createAds(Context context, AdSpaceList adSpaceList, IAdsCallBackListener listener) {
        if (adSpaceList == null) {
            LogUtils.p(TAG, "=====error, cacheNode null======");
            return null;
        }
        if (context == null) {
            LogUtils.p(TAG, "=====error, adviewContext null======");
            return null;
        }
        NativeAdBase adBase = null;
        String adId = "";
        // Any entry count other than 1 or 2 leaves adBase null, so null is returned.
        List<AdPLatform> adPLatforms = adSpaceList.getAdPlatforms();
        //if there are two ad platforms (facebook + admob/adx)
        //get random number between 0-99
        //if number is >= first platform rate but rate is not 100, or rate is 0
        //load the second platform's ad, unless its rate is 0
        //else
        //load a facebook ad
        if (adPLatforms.size() == 2) {
            int radom = new Random().nextInt(100);
            int platformProportion = adPLatforms.get(0).getPlatformProportion();
            LogUtils.p(TAG, "=====Radom " + radom + ", Rate: " + platformProportion);
            // For example, with a first-entry proportion of 70, a draw of 85 picks the second
            // entry and a draw of 30 picks FbNative. A proportion of 100 always picks FbNative and
            // 0 always picks the second entry. If the second entry's own proportion is 0, no ad is
            // created at all instead of falling back to the first.
            if ((radom >= platformProportion && platformProportion != 100) || platformProportion == 0) {
                adId = adPLatforms.get(1).getPlatformId();
                int proportion = adPLatforms.get(1).getPlatformProportion();
                if (proportion == 0)
                    return null;
                int layoutType = NativeAdBase.getLayoutType(adSpaceList, 1);
                LogUtils.p(TAG, "===== inside AdmobNative ======");
                if (layoutType == 2) {
                    adBase = new AdxBanner(context, layoutType, adSpaceList, adId, listener);
                } else {
                    adBase = new AdmobNative(context, layoutType, adSpaceList, adId, listener);
                }
            } else {
                adId = adPLatforms.get(0).getPlatformId();
                int layoutType = NativeAdBase.getLayoutType(adSpaceList, 0);
                adBase = new FbNative(context, layoutType, adSpaceList, adId, listener);
                LogUtils.p(TAG, "===== inside FbNative ======");
            }
        // if just one platform
        //1- get the platform rate
        //if equals 0 then pass it
        //2-determine the type of ad (facebook or admob or adx)
        //loads the ad type
        } else if (adPLatforms.size() == 1) {
            int platformProportion = adPLatforms.get(0).getPlatformProportion();
            int layoutType = NativeAdBase.getLayoutType(adSpaceList, 0);
            if (platformProportion == 0)
                return null;
            // An unrecognised ad type gives 0 and leaves adBase null.
            int adsType = NativeAdBase.getAdsType(adSpaceList, 0);
            if (adsType == 1) {
                adId = adPLatforms.get(0).getPlatformId();
                adBase = new FbNative(context, layoutType, adSpaceList, adId, listener);
            } else if (adsType == 3) {
                adId = adPLatforms.get(0).getPlatformId();
                adBase = new AdmobNative(context, layoutType, adSpaceList, adId, listener);
            } else if (adsType == 2) {
                adId = adPLatforms.get(0).getPlatformId();
                if (layoutType == 2) {
                    adBase = new AdxBanner(context, layoutType, adSpaceList, adId, listener);
                } else {
                    adBase = new AdxNative(context, layoutType, adSpaceList, adId, listener);
                }
            }
        }

        return adBase;
    }

    public static int getLayoutType(AdSpaceList adSpaceList, int index) {
        int layoutType = 0;
        AdPLatform adPLatform = adSpaceList.getAdPlatforms().get(index);
        String tmp = adPLatform.getLayoutType();
        // Comparisons ignore case, and an unknown string falls back to 0, the same value as
        // native.
        if (tmp.equalsIgnoreCase("native")) {
            layoutType = 0;
        } else if (tmp.equalsIgnoreCase("middleNative")) {
            layoutType = 1;
        } else if (tmp.equalsIgnoreCase("banner")) {
            layoutType = 2;
        } else if (tmp.equalsIgnoreCase("lagerNative")) {
            layoutType = 3;
        }
        return layoutType;
    }

    public static int getAdsType(AdSpaceList adSpaceList, int index) {
        int adsType = 0;
        AdPLatform adPLatform = adSpaceList.getAdPlatforms().get(index);
        String tmp = adPLatform.getAdType();
        if (tmp.equalsIgnoreCase("fb")) {
            adsType = 1;
        } else if (tmp.equalsIgnoreCase("adx")) {
            adsType = 2;
        } else if (tmp.equalsIgnoreCase("admob")) {
            adsType = 3;
        }
        return adsType;
    }

    public long getLoadStartTime() {
        return mLoadStartTime;
    }

    public void resetLastTime() {
        long current = Calendar.getInstance().getTimeInMillis();
        // Backdates the last load so the ad expires about ten seconds from now: with a 60 s
        // interval, mLastLoadTime becomes now minus 50 s.
        mLastLoadTime = current - (getCacheTime() - 10 * 1000);
    }

    public boolean isExpire() {
        long curTime = Calendar.getInstance().getTimeInMillis();
        long cacheTime = getCacheTime();

        boolean isExpire = false;
        // The comparison is strict, and a true result restarts the interval, so only the first
        // caller after expiry sees true.
        if (curTime - mLastLoadTime > cacheTime) {
            isExpire = true;
            mLastLoadTime = curTime;
        }

        return isExpire;
    }

    // cache time in milliseconds
    public long getCacheTime() {

        int index = 0;
        if (dataFrom == 2) {
            index = 1;
        }
        // Intervals are configured in seconds, so 30 gives 30000 ms; multiplying by 1000L keeps
        // the product in long.
        long cacheTime = adSpaceList.getAdPlatforms().get(index).getPlatformIntervals() * 1000L;
        return cacheTime;
    }

    public abstract void destoryAd();

    public abstract void inflateAds(NativeAdLayout adView, ViewGroup layout, TemplateView adBgView);

    public void loadAds() {
        // Wall-clock start time, readable through getLoadStartTime; the shown subclasses call this
        // first in their own loadAds.
        mLoadStartTime = System.currentTimeMillis();
    }

    public boolean isLoadSuccess() {
        return mIsLoadSuccess;
    }

}
