/*
 * Tests how the premium state reaches the screens: a purchase result handed to the main activity,
 * a subscription reported by a fake Play billing service, and the days since first setup, which
 * decide a one-time log entry and a 24-hour VIP offer countdown. Each test drives the app through
 * Host, runs the looper for real time, then reads views and DataStore. vipLabels and vipCountDown
 * read the location list and the countdown text of the top activity.
 */
package com.pelrolor.govpn

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.vending.billing.IInAppBillingService
import com.pelrolor.govpn.host.Host
import com.pelrolor.govpn.preference.DataStore
import com.pelrolor.govpn.utils.FriverUtils
import com.pelrolor.govpn.utils.SharedPreferencesUitl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Date

class PurchasesTest : AppTest() {
    /** Play's billing service, owning one auto-renewing subscription. */
    class FakePlayBilling(private val sku: String) : IInAppBillingService.Stub() {
        /**
         * Result 0 here and in the stubs below is the billing API's OK code; the other calls hand
         * back empty Bundles.
         */
        override fun isBillingSupported(apiVersion: Int, packageName: String?, type: String?) = 0
        override fun getSkuDetails(a: Int, p: String?, t: String?, b: Bundle?) = Bundle()
        override fun getBuyIntent(a: Int, p: String?, s: String?, t: String?, d: String?) = Bundle()
        /**
         * The three lists stay parallel, one entry per owned sku: for "subs" that is the given sku
         * with autoRenewing true and an empty signature, for any other type all three are empty.
         */
        override fun getPurchases(apiVersion: Int, packageName: String?, type: String?, token: String?) = Bundle().apply {
            val owned = if (type == "subs") listOf(sku) else listOf()
            putInt("RESPONSE_CODE", 0)
            putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(owned))
            putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(owned.map { """{"productId":"$it","purchaseToken":"t","autoRenewing":true}""" }))
            putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(owned.map { "" }))
        }
        override fun consumePurchase(a: Int, p: String?, t: String?) = 0
        override fun stub(a: Int, p: String?, t: String?) = 0
        override fun getBuyIntentToReplaceSkus(a: Int, p: String?, o: MutableList<String>?, n: String?, t: String?, d: String?) = Bundle()
        override fun getBuyIntentExtraParams(a: Int, p: String?, s: String?, t: String?, d: String?, e: Bundle?) = Bundle()
        override fun getPurchaseHistory(a: Int, p: String?, t: String?, c: String?, e: Bundle?) = Bundle()
        override fun isBillingSupportedExtraParams(a: Int, p: String?, t: String?, e: Bundle?) = 0
    }

    /** How many rows of the VIP list show the VIP label. */
    private fun vipLabels(): Int {
        // Takes the PlaceholderFragment with index 1; first throws if none matches, and the cast
        // throws if an earlier fragment is of another type.
        val vip = (host.top as FragmentActivity).supportFragmentManager.fragments.first { (it as PlaceholderFragment).index == 1 }
        val rows = vip.requireView().findViewById<RecyclerView>(R.id.proxy_list).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        // Only rows attached to the RecyclerView are counted, so all three VIP rows must be laid
        // out.
        assertEquals(3, rows.size)
        return rows.count { it.findViewById<View>(R.id.tv_vip).visibility == View.VISIBLE }
    }

    @Test
    fun aPurchaseMakesTheUserPremiumAndTheListsRebind() {
        // no Play billing here: the user stays free and sees the VIP labels
        val main = host.launch()
        host.run(1000)
        main.findViewById<View>(R.id.tv_choose_location).performClick()
        host.run(500)
        assertTrue(host.top is ChooseLocationActivity)
        assertFalse(Utils.isABuyPremium())
        // Two of the three rows show the label while the user is free.
        assertEquals(2, vipLabels())
        // Play's purchase flow hands its result to the main screen
        shadowOf(main).callOnActivityResult(32459, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", """{"productId":"android.test.purchased","purchaseToken":"t"}"""))
        // 200 ms lets the result be handled and the list rebound before the checks.
        host.run(200)
        assertTrue(Utils.isABuyPremium())
        // After the purchase no row shows the label.
        assertEquals(0, vipLabels())
    }

    @Test
    fun anOwnedSubscriptionHidesTheTimeLeft() {
        // A clean time of now keeps the daily reset from zeroing countDown, which the service test
        // shows with a time 25 hours back.
        DataStore.lastCleanShowVieoTime = System.currentTimeMillis()
        DataStore.countDown = 600 // free VIP time left
        // Routes the app's bind for Play's billing action and package to the fake, which owns
        // one_month_premium.
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(
                Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                ComponentName("com.android.vending", "Billing"), FakePlayBilling("one_month_premium"))
        val main = host.launch()
        val timeLeft = listOf(main.findViewById<TextView>(R.id.tv_connected), main.findViewById(R.id.cv_video_count_down))
        // Before billing answers, the free time-left label is shown.
        assertEquals(main.getString(R.string.time_left), timeLeft[0].text)
        // Polls in 50 ms steps for at most about two seconds of real time and stops once premium
        // is set.
        repeat(40) { if (!Utils.isABuyPremium()) host.run(50) }
        assertTrue(Utils.isABuyPremium())
        assertTrue(timeLeft.none { it.isShown })
    }

    /**
     * Stores the first-setup date daysBack whole days before now, in the format FriverUtils parses
     * back; daysBack 3 is 259,200,000 ms earlier.
     */
    private fun firstSetup(daysBack: Int) = SharedPreferencesUitl.setUserDefaultString(AppConstants.FIRST_SETUP,
            FriverUtils.dateToStrLong(Date(System.currentTimeMillis() - daysBack * 24 * 3600_000L)))

    /**
     * Folds an "H:M:S" text into seconds: "23:59:58" gives (23*60+59)*60+58 = 86398. An empty text
     * fails in toLong.
     */
    private fun vipCountDown() = host.top.findViewById<TextView>(R.id.buy_vip_count_down).text.split(':')
            .fold(0L) { s, part -> s * 60 + part.toLong() }

    @Test
    fun daysSinceFirstSetup() {
        // back after two days: logged once, and counted again from now
        firstSetup(2)
        host.launch()
        host.run(200)
        host.top.findViewById<View>(R.id.tv_choose_location).performClick()
        host.run(200)
        host.top.finish()
        host.run(200)
        // Exactly one User2Day entry, even after the location screen is opened and closed.
        assertEquals(1, ShadowLog.getLogsForTag("Analysis").count { it.msg.startsWith("User2Day") })
        val setup = FriverUtils.strToDateLong(SharedPreferencesUitl.getUserDefaultString(AppConstants.FIRST_SETUP, ""))
        // The first-setup date is rewritten to now, within five seconds.
        assertTrue(System.currentTimeMillis() - setup.time < 5000)
        assertEquals("", host.top.findViewById<TextView>(R.id.buy_vip_count_down).text)

        // back after three days: 24 hours of VIP offer, counting down
        host.close()
        firstSetup(3)
        host = Host()
        host.launch()
        host.run(100)
        val start = vipCountDown()
        // 24 hours is 86400 seconds; the two-second band allows for the launch and the 100 ms run.
        assertTrue("$start", start in 86398..86400)
        host.run(2200)
        // About 2.2 s later the value has dropped by one to three seconds.
        assertTrue(vipCountDown() in start - 3..start - 1)

        // opened again an hour later, twice: the offer still ends 24 hours after it began
        host.close()
        // Moves the offer's start one hour back, as if the app were opened an hour later.
        DataStore.firstInstallTimeStamp -= 3600_000
        // A launch and close in between must not restart the offer.
        host = Host().apply { launch(); close() }
        host = Host()
        host.launch()
        host.run(100)
        // Expected seconds are 86400 less the seconds since firstInstallTimeStamp, about 86400 −
        // 3600 = 82800, within 1.5 s.
        assertEquals("time left of the 24 h offer", 86400 - (System.currentTimeMillis() - DataStore.firstInstallTimeStamp) / 1000.0, vipCountDown().toDouble(), 1.5)
    }
}
