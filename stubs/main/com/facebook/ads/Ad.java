// Plain stand-in for the Facebook Audience Network SDK interface com.facebook.ads.Ad.
package com.facebook.ads;

/**
 * An ad object; callbacks hand it back so listeners can tell which ad answered.
 */
public interface Ad {
}
