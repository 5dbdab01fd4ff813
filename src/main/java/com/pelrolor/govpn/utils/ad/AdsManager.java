package com.pelrolor.govpn.utils.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrolor.govpn.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the ads configuration (ad spaces and their platforms) that the ad layer reads. It starts
 * empty and is replaced by setAdsConfig with the remote-config JSON.
 */
public class AdsManager {
    private static final String TAG = "AdsManager";

    private static volatile AdsManager instance;

    private final Gson gson = new Gson();
    private volatile AdsConfig adsConfig = emptyConfig();

    private AdsManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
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

    /**
     * Never null, and its adSpace map is never null.
     */
    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    /**
     * Parses the ads JSON into the config. Blank or unparsable JSON keeps the current config; a
     * config without adSpace gets an empty map, and spaces without a platform list are left out.
     */
    public void setAdsConfig(String json) {
        if (json == null || json.trim().isEmpty()) {
            LogUtils.e(TAG, "setAdsConfig: empty ads config, keeping the current one");
            return;
        }
        AdsConfig parsed;
        try {
            parsed = gson.fromJson(json, AdsConfig.class);
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "setAdsConfig: bad ads config, keeping the current one: " + e);
            return;
        }
        if (parsed == null) {
            return;
        }
        if (parsed.getAdSpace() == null) {
            parsed.setAdSpace(new HashMap<String, AdSpaceList>());
        }
        // The ad code reads getAdPlatforms() of any space it finds without a null check.
        Iterator<Map.Entry<String, AdSpaceList>> it = parsed.getAdSpace().entrySet().iterator();
        while (it.hasNext()) {
            AdSpaceList space = it.next().getValue();
            if (space == null || space.getAdPlatforms() == null) {
                it.remove();
            }
        }
        adsConfig = parsed;
    }

    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static AdsConfig emptyConfig() {
        AdsConfig config = new AdsConfig();
        config.setAdSpace(new HashMap<String, AdSpaceList>());
        return config;
    }
}
