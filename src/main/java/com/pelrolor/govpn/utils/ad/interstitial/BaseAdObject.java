package com.pelrolor.govpn.utils.ad.interstitial;

import com.pelrolor.govpn.utils.ad.interstitial.listener.BaseAdListener;

/**
 * Common wrapper over one platform's interstitial, so managers can cache it in the factory map
 * regardless of SDK. It is package-private, so only this package can subclass it.
 */
abstract class BaseAdObject {
    /**
     * 这个 Ad 属于哪个平台
     * @return 平台常量
     * @see com.pelrolor.govpn.AppConstants
     */
    abstract String platform();

    /**
     * 销毁
     */
    abstract void destory();
    /**
     * @param adUnitId 设置一个id
     */
    abstract void setAdUnitId(String adUnitId);
    /**
     * 设置监听器
     */
    abstract void setAdListener( BaseAdListener adListener);
    /**
     * 加载广告
     */
    abstract void loadAd();

    /**
     * 显示广告
     */
    abstract void showAd();
    abstract boolean isLoaded();
    abstract boolean isLoading();
}
