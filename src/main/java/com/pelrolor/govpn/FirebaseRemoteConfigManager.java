/*
 * A lazily created singleton wraps the Firebase Remote Config instance. fetchFirebaseRemoteConfig
 * first applies the values already active, so the shipped defaults take effect at once. It then
 * fetches, and applies again only after a successful fetch and activate.
 */
package com.pelrolor.govpn;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelrolor.govpn.utils.LogUtils;
import com.pelrolor.govpn.utils.ad.AdsManager;

/**
 * Fetches Firebase Remote Config and hands its server list to VPNSManager and its ads config to
 * AdsManager. The defaults that ship with the app serve until a fetch succeeds.
 */
public class FirebaseRemoteConfigManager {
    private static volatile FirebaseRemoteConfigManager instance;
    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    public static FirebaseRemoteConfigManager instance() {
        if (instance == null) {
            synchronized (FirebaseRemoteConfigManager.class) {
                if (instance == null) {
                    instance = new FirebaseRemoteConfigManager();
                }
            }
        }
        return instance;
    }

    private FirebaseRemoteConfigManager() {
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public void fetchFirebaseRemoteConfig() {
        applyConfig();
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            LogUtils.p("FirebaseRemoteConfig", "fetchAndActivate: " + task.isSuccessful());
            if (task.isSuccessful()) applyConfig();
        });
    }

    private void applyConfig() {
        // If the server list fails to parse, the ads config is skipped too. The exception is
        // logged rather than thrown out of the callback.
        try {
            VPNSManager.instance().setVPNSJson(remoteConfig.getString("vpns_config"));
            AdsManager.instance().setAdsConfig(remoteConfig.getString("ads_config"));
        } catch (RuntimeException e) {
            LogUtils.e("FirebaseRemoteConfig", "bad config: " + e);
        }
    }
}
