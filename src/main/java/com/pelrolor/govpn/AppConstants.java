package com.pelrolor.govpn;

/**
 * Ad space ids, RxBus event types and preference keys shared by the screens and the ad layer.
 */
public class AppConstants {
    // ad spaces (keys of AdsConfig.adSpace)
    public static final String appMainnterstitial = "appMainnterstitial";
    public static final String appDisconnectNative = "appDisconnectNative";
    // ad platforms (BaseAdObject.platform())
    public static final String FROM_ADMOB = "admob";
    public static final String FROM_FACEBOOK = "facebook";
    // RxEvent.EventByString types
    public static final String EVENT_BUY_FINISH = "event_buy_finish";
    public static final String EVENT_REMOVE_ADS = "event_remove_ads";
    public static final String EVENT_ADS_LOAD_ERROR = "event_ads_load_error";
    public static final String typePingVPNS = "type_ping_vpns";
    public static final String typeTryConnect = "type_try_connect";
    // SharedPreferencesUitl keys
    public static final String isPremium = "isPremium";
    public static final String FIRST_SETUP = "first_setup";
    public static final String User3Day_BUY = "user3day_buy";
}
