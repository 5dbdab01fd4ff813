/*
 * Serializable root of the ad configuration: a version number plus a map from string keys to
 * AdSpaceList groups.
 */
package com.pelrolor.govpn.utils.ad;

import java.io.Serializable;
import java.util.Map;

public class AdsConfig implements Serializable {
    private int versionCode;
    /**
     * Package-private, so classes in this package can reach the map directly without going through
     * the accessors.
     */
    Map<String, AdSpaceList> adSpace;

    public Map<String, AdSpaceList> getAdSpace() {
        return adSpace;
    }

    public void setAdSpace(Map<String, AdSpaceList> adSpace) {
        this.adSpace = adSpace;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
