/*
 * Callbacks through which ad instances report loads, fallback loads, errors and clicks.
 */
package com.pelrolor.govpn.utils.ad.nativead;

public interface IAdsCallBackListener {
    void adviewLoad(NativeAdBase adBase);
    void adviewLoadError(NativeAdBase adBase, int errorId);
    void adNextLoad(NativeAdBase adBase);
    void adviewClick(NativeAdBase adBase);
}
