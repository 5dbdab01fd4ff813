// Plain stand-in for the Facebook Audience Network SDK class com.facebook.ads.NativeAdBase.
package com.facebook.ads;

/**
 * Base of the native ad types; holds the media caching choice passed to a load.
 */
public abstract class NativeAdBase {
    public enum MediaCacheFlag {
        ALL
    }
}
