/*
 * Acts as the fallback FbNative. Load failures only clear the success flag without telling the
 * listener, a load is reported through adNextLoad instead of adviewLoad, and createNextNative does
 * nothing, so no further fallback follows.
 */
package com.pelrolor.govpn.utils.ad.nativead;

import android.content.Context;

import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdSpaceList;

import java.util.Calendar;

public class FbNextNative extends FbNative {
    private static final String TAG = FbNextNative.class.getName();

    public FbNextNative(Context adviewContext, int layoutType, AdSpaceList adSpaceList, String adId, IAdsCallBackListener listener) {
        super(adviewContext, layoutType, adSpaceList, adId, listener);
    }

    @Override
    public void nextAdviewLoadError(int errorId) {
        mIsLoadSuccess = false;
    }

    @Override
    public void nextAdViewLoad() {
        mIsLoadSuccess = true;
        // Stamped here as well, so isExpire counts from this fallback's own load.
        mLastLoadTime = Calendar.getInstance().getTimeInMillis();

        if (listener != null) {
            listener.adNextLoad(this);
        } else {
            LogUtils.p(TAG, "adx onAdLoaded,listener==null");
        }
    }

    public void createNextNative() {
    }
}
