/*
 * Variant of AdmobNative that reports a successful load through the listener's adNextLoad instead
 * of adviewLoad, and on failure only clears mIsLoadSuccess without notifying anyone.
 */
package com.pelrolor.govpn.utils.ad.nativead;

import android.content.Context;

import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdSpaceList;

import java.util.Calendar;

public class AdmobNextNative extends AdmobNative{

    private static final String TAG = AdmobNextNative.class.getName();

    public AdmobNextNative(Context mContext, int layoutId,
                          AdSpaceList adSpaceList, String adxId, IAdsCallBackListener listener) {
        super(mContext,layoutId,adSpaceList,adxId,listener);
        LogUtils.p(TAG, " Create AdmobNextNative, id-->>" + adxId);
    }


    @Override
    public void nextAdViewLoad() {
        mIsLoadSuccess = true;
        mLastLoadTime = Calendar.getInstance().getTimeInMillis();
        if (listener != null) {
            listener.adNextLoad(AdmobNextNative.this);
        }else {
            LogUtils.p(TAG,"adx onAdLoaded,listener==null");
        }
    }

    @Override
    public void nextAdviewLoadError(int errorCode) {
        // Failures are not passed on; the parent's failure callback has already logged the code
        // and sent the analytics event before calling this.
        mIsLoadSuccess = false;
    }

}
