// Plain stand-in for the Facebook Audience Network SDK class com.facebook.ads.NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A native ad for one placement id. A load answers on the main thread with onAdLoaded (a
 * placeholder with no content) or, while AdError.failLoads is set, onError (code 1001). After
 * destroy() nothing is reported and the ad counts as invalidated.
 */
public class NativeAd extends NativeAdBase implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAdListener adListener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        final boolean fail = AdError.failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_CODE));
                } else {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
