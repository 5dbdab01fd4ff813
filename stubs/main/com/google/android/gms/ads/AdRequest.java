// Plain stand-in for the AdMob SDK class com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

/**
 * An ad request. {@link #failLoads} is the one switch for every AdMob stand-in: while it is true,
 * each load (interstitial, banner, native, publisher banner) reports ERROR_CODE_NO_FILL to its
 * listener instead of delivering a placeholder ad.
 */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Tests set this to make every AdMob load fail; false (loads succeed) by default. */
    public static volatile boolean failLoads = false;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
