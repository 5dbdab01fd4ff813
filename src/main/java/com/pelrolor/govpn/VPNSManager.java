/*
 * A lazily created singleton that parses a JSON string with Gson into a VPNSResult and keeps the
 * latest result for readers.
 */
package com.pelrolor.govpn;

import com.google.gson.Gson;
import com.pelrolor.govpn.entity.VPNSResult;

/**
 * Holds the server list that FirebaseRemoteConfigManager hands over.
 */
public class VPNSManager {
    private static volatile VPNSManager instance;
    private VPNSResult vpnsResult;

    public static VPNSManager instance() {
        if (instance == null) {
            synchronized (VPNSManager.class) {
                if (instance == null) {
                    instance = new VPNSManager();
                }
            }
        }
        return instance;
    }

    private VPNSManager() {
    }

    /**
     * Null until a server list was parsed.
     */
    public VPNSResult getVPNSResult() {
        return vpnsResult;
    }

    public void setVPNSJson(String json) {
        // Each call replaces the stored result. If Gson throws while parsing, the assignment never
        // happens, so the previous result stays.
        vpnsResult = new Gson().fromJson(json, VPNSResult.class);
    }
}
