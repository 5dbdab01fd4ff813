// Plain stand-in for the Facebook Audience Network SDK class com.facebook.ads.AdError.
package com.facebook.ads;

/**
 * A load error. {@link #failLoads} is the one switch for every Facebook stand-in: while it is
 * true, each load (interstitial, native) reports an error with code 1001 (no fill) to its
 * listener instead of delivering a placeholder ad.
 */
public class AdError {
    static final int NO_FILL_CODE = 1001;

    /** Tests set this to make every Facebook load fail; false (loads succeed) by default. */
    public static volatile boolean failLoads = false;

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
