// Plain stand-in for the Facebook Audience Network SDK class com.facebook.ads.InterstitialAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad for one placement id. A load answers on the main thread with onAdLoaded or,
 * while AdError.failLoads is set, onError (code 1001). show() uses the loaded ad up (isAdLoaded is
 * false afterwards) and reports onInterstitialDisplayed. After destroy() nothing is reported.
 */
public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final boolean fail = AdError.failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (fail) {
                    if (adListener != null) {
                        adListener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_CODE));
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
