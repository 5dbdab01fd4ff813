/*
 * Event names for AnalysisEventUtils: each constant's name() is the exact text that is logged, so
 * renaming a constant changes the log output.
 */
package com.pelrolor.govpn.utils;

/**
 * Names of the analytics events the app logs.
 */
public enum AnalysisEventEnums {
    MainActivity,
    ConnectionButton_Click,
    ConnectionButton_Open,
    ConnectionButton_Close,
    ConnectionButton_Connected,
    NoConnectLowNode,
    NoAvailableNodes,
    PingVPN,
    PurchaseSuccessful,
    PurchaseFail,
    User2Day,
    FbInterstitialError,
    FbNativeError,
    GoogleBannerError,
    GoogleInterstitialError,
    GoogleNativeError
}
