/*
 * Serializable wrapper around a list of AdPLatform entries; the list is stored and returned as
 * given and stays null until it is set.
 */
package com.pelrolor.govpn.utils.ad;

import java.io.Serializable;
import java.util.List;

public class AdSpaceList implements Serializable {
    private List<AdPLatform> adPlatforms;

    public List<AdPLatform> getAdPlatforms() {
        return adPlatforms;
    }

    public void setAdPlatforms(List<AdPLatform> adPlatforms) {
        this.adPlatforms = adPlatforms;
    }
}
