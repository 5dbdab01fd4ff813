// Plain stand-in for the AdMob SDK class com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

/**
 * A banner size; the height is in dp.
 */
public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
