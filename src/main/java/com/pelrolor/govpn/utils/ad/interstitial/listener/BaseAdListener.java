/*
 * Marker interface with no methods, implemented by ad listeners.
 */
package com.pelrolor.govpn.utils.ad.interstitial.listener;

public interface BaseAdListener {
}
