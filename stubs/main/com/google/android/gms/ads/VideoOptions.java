// Plain stand-in for the AdMob SDK class com.google.android.gms.ads.VideoOptions.
package com.google.android.gms.ads;

/**
 * Video settings for native ads; the placeholder ads have no video, so nothing reads them.
 */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
