package com.pelrolor.govpn.utils.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Holds the ads configuration (ad spaces and their platforms) that the ad layer reads. It starts
 * empty and is replaced by setAdsConfig with the remote-config JSON.
 */
public class AdsManager {
    private static volatile AdsManager instance;

    private volatile AdsConfig adsConfig = new AdsConfig();

    private AdsManager() {
        adsConfig.setAdSpace(new HashMap<String, AdSpaceList>());
    }

    public static AdsManager instance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public void setAdsConfig(String json) {
        adsConfig = new Gson().fromJson(json, AdsConfig.class);
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
