/*
 * Thin helpers over AdsManager, BuyManage, DataStore and the display metrics. getScreenWith
 * returns the width in pixels.
 */
package com.pelrolor.govpn

import android.content.Context
import com.pelrolor.govpn.buy.BuyManage
import com.pelrolor.govpn.preference.DataStore
import com.pelrolor.govpn.utils.ad.AdsManager

object Utils {
    fun isNetWorkAvailable(context: Context) = AdsManager.isNetWorkAvailable(context)

    fun getScreenWith(context: Context) = context.resources.displayMetrics.widthPixels

    /** A bought subscription. */
    fun isABuyPremium() = BuyManage.instance().isPremium

    /** VIP time left from the countdown, without a purchase. */
    fun isATempPremium() = !isABuyPremium() && DataStore.countDown > 0

    /**
     * Example: with no purchase and countDown 30 this is true; with countDown 0 it is false.
     */
    fun isAPremium() = isABuyPremium() || isATempPremium()
}
