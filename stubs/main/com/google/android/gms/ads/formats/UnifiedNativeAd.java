// Plain stand-in for the AdMob SDK class com.google.android.gms.ads.formats.UnifiedNativeAd.
package com.google.android.gms.ads.formats;

/**
 * A loaded native ad: a placeholder with no content of its own; TemplateView shows it as a grey
 * "Ad" view.
 */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public void destroy() {
    }
}
