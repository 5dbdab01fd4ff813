// Plain stand-in for the Facebook Audience Network SDK class com.facebook.ads.NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A native ad for one placement id. A load answers on the main thread with onAdLoaded (a
 * placeholder whose texts say so) or, while AdError.failLoads is set, onError (code 1001). A tap on
 * the view registered for interaction reports onAdClicked. After destroy() nothing is reported and
 * the ad counts as invalidated.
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

    public String getAdvertiserName() {
        return "Facebook ad";
    }

    public String getAdBodyText() {
        return "Placeholder native ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** The view and every view inside it report a tap as onAdClicked. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                registerViewForInteraction(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
