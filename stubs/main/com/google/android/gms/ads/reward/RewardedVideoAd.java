// Plain stand-in for the AdMob SDK interface com.google.android.gms.ads.reward.RewardedVideoAd.
package com.google.android.gms.ads.reward;

import android.content.Context;

/**
 * A rewarded video ad; the app only ever releases one (it never creates any).
 */
public interface RewardedVideoAd {
    void destroy(Context context);
}
