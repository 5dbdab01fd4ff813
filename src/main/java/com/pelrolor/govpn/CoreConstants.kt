package com.pelrolor.govpn

/** RxBus event types the VPN service publishes (as RxEvent.EventByString) while it is connected. */
object CoreConstants {
    /** DataStore.countUp went up by one second. */
    const val updateCountUp = "com.pelrolor.govpn.UPDATE_COUNT_UP"
    /** DataStore.countDown went down by one second. */
    const val updateCountDown = "com.pelrolor.govpn.UPDATE_COUNT_DOWN"
}
