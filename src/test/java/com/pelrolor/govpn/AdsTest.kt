/*
 * Tests how ads gate the connect button when the app runs in a Host against a local ss-server. An
 * interstitial comes before connecting, and a dialog with native ads comes before disconnecting.
 * When one ad library fails, the other takes over. AdError.failLoads and AdRequest.failLoads make
 * the Facebook or AdMob loads fail, and AppTest resets both after each test. Other tests cover
 * refusals to connect and the factory that picks interstitial managers from an ad space's platform
 * proportions.
 */
package com.pelrolor.govpn

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.pelrolor.govpn.bg.BaseService.State
import com.pelrolor.govpn.utils.ad.AdsManager
import com.pelrolor.govpn.utils.ad.interstitial.MAdMobInterstitialAdManager
import com.pelrolor.govpn.utils.ad.interstitial.MFbInterstitialAdManager
import com.pelrolor.govpn.utils.ad.interstitial.MInterstitialManagerFactory
import com.pelrolor.govpn.utils.ad.nativead.AdxNative
import com.pelrolor.govpn.utils.ad.nativead.FbNative
import com.pelrolor.govpn.utils.ad.nativead.IAdsCallBackListener
import com.pelrolor.govpn.utils.ad.nativead.NativeAdBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

class AdsTest : AppTest() {
    @Test
    fun interstitialBeforeConnectAndDialogBeforeDisconnect() {
        // The server must be listening before launch so the ping of the United States server gets
        // an answer.
        ssServer("127.0.0.4", 8390)
        val main = host.launch()
        val button = main.findViewById<View>(R.id.iv_button)
        // Six seconds of app time let the server pings and the interstitial load finish before the
        // click.
        host.run(6000)
        button.performClick()
        host.run(1500)
        // the loaded interstitial shows at the first tick and the VPN starts with it
        host.run(2500)
        assertEquals(State.Connected, main.state)

        // A click while connected opens the ads dialog instead of stopping the VPN at once.
        button.performClick()
        host.run(500)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Texts come depth-first, so the Facebook native ad comes first, then the AdMob template,
        // then the dialog's own buttons.
        assertEquals(listOf("Facebook ad", "Placeholder native ad", "Open", main.getString(R.string.ads_dialog_cancel),
                main.getString(R.string.ads_dialog_done)), texts(dialog.window!!.decorView))
        // Cancel only closes the dialog, so the VPN stays connected.
        dialog.findViewById<View>(R.id.ads_dialog_cancel).performClick()
        host.run(500)
        assertFalse(dialog.isShowing)
        assertEquals(State.Connected, main.state)
        button.performClick() // works again
        host.run(500)
        val again = ShadowDialog.getLatestDialog()
        // Each click builds a new dialog; the cancelled one is not shown again.
        assertTrue(again !== dialog && again.isShowing)
        // Done goes on to stop the VPN.
        again.findViewById<View>(R.id.ads_dialog_done).performClick()
        host.run(1500)
        assertEquals(State.Stopped, main.state)
    }

    @Test
    fun withFacebookFailingTheDialogShowsTheAdmobAd() {
        ssServer("127.0.0.4", 8390)
        // With Facebook loads failing, the dialog hides its Facebook layout and fills the AdMob
        // template instead.
        AdError.failLoads = true
        val main = host.launch()
        host.run(6000)
        main.findViewById<View>(R.id.iv_button).performClick()
        host.run(4000)
        assertEquals(State.Connected, main.state)
        main.findViewById<View>(R.id.iv_button).performClick()
        host.run(500)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ads_dialog_fb_layout).visibility)
        // "Ad" is the only text the AdMob template shows here.
        assertEquals(listOf("Ad"), texts(dialog.findViewById(R.id.ads_dialog_template)))
    }

    @Test
    fun withoutAnAdTheVpnStartsAfterTheWait() {
        ssServer("127.0.0.4", 8390)
        // With both libraries failing, no ad can gate the connect.
        AdRequest.failLoads = true
        AdError.failLoads = true
        val main = host.launch()
        host.run(6000)
        main.findViewById<View>(R.id.iv_button).performClick()
        host.run(5000)
        // Five seconds after the click the app is still waiting: the state is Idle and no ss-local
        // process runs.
        assertEquals(State.Idle, main.state)
        assertTrue(ssLocal().isEmpty())
        host.run(7000)
        // By twelve seconds after the click, the wait has ended and the VPN connects without an
        // ad.
        assertEquals(State.Connected, main.state)
    }

    @Test
    fun refusals() {
        val main = host.launch()
        host.run(1000)
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network, AdsManager.isNetWorkAvailable is false, so the click only shows
        // the no_network toast.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.iv_button).performClick()
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast())
        host.run(3000)
        assertEquals(State.Idle, main.state)

        // The network is restored so that the next refusal comes from the locale alone.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        val locale = Locale.getDefault()
        // Locale.CHINA makes DataStore.countryCode "CN". The finally block restores the locale so
        // later tests see the default.
        Locale.setDefault(Locale.CHINA)
        try {
            main.findViewById<View>(R.id.iv_button).performClick()
            host.run(3000)
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals(main.getString(R.string.vpn_profile_cn), ShadowToast.getTextOfLatestToast())
        // Neither refusal started the service.
        assertEquals(null, shadowOf(host.app).peekNextStartedService())
    }

    @Test
    fun interstitialManagersFollowTheirSpaceAndLoadAfterADestroy() {
        // Builds one JSON platform entry from its type, proportion and id.
        fun platform(type: String, proportion: Int, id: String) = """{"adType": "$type", "platformProportion": $proportion, "platformId": "$id"}"""
        // There are three spaces: "both" with both platforms at 100, "admob" with Facebook at 0,
        // and "off" with its only platform at 0.
        AdsManager.instance().setAdsConfig("""{"adSpace": {"both": {"adPlatforms": [${platform("fb", 100, "f")}, ${platform("admob", 100, "g")}]},
            "admob": {"adPlatforms": [${platform("fb", 0, "f")}, ${platform("admob", 100, "g")}]}, "off": {"adPlatforms": [${platform("admob", 0, "g")}]}}}""")
        val factory = MInterstitialManagerFactory.instance()
        factory.createInterstitialManager(host.app, "both")
        // Facebook, listed first, becomes the first manager, and AdMob is kept as the second.
        assertTrue(factory.firstInterstitialAdManager() is MFbInterstitialAdManager && factory.secondInterstitialAdManager() != null)
        factory.createInterstitialManager(host.app, "admob")
        // A platform at proportion 0 is left out, so AdMob is first and there is no second.
        assertTrue(factory.firstInterstitialAdManager() is MAdMobInterstitialAdManager && factory.secondInterstitialAdManager() == null)
        factory.createInterstitialManager(host.app, "off")
        // When every platform is at 0, no manager is made.
        assertEquals(null, factory.firstInterstitialAdManager())

        // set up a second time, or again after destory: the ad loads
        for (manager in listOf(MFbInterstitialAdManager(host.app, "f", "both").initAdAndShowInterstitialAd(),
                MAdMobInterstitialAdManager(host.app, "g", "both").initAdAndShowInterstitialAd().apply { destory() })) {
            // The second init and load run on a manager that was already set up, or on one that
            // was destroyed.
            manager.initAdAndShowInterstitialAd().loadInterstitial()
            host.run(100)
            assertTrue(manager.isLoadedInterstitialAd)
        }
    }

    @Test
    fun aDestroyedNativeAdsFallbackReportsNothing() {
        // The fetch fills AdsManager's config, so the disconnect-native space can be looked up.
        FirebaseRemoteConfigManager.instance().fetchFirebaseRemoteConfig()
        val space = AdsManager.instance().adsConfig.adSpace[AppConstants.appDisconnectNative]
        val calls = ArrayList<String>()
        val listener = object : IAdsCallBackListener {
            override fun adviewLoad(adBase: NativeAdBase) { calls += "load" }
            override fun adviewLoadError(adBase: NativeAdBase, errorId: Int) { calls += "error" }
            override fun adNextLoad(adBase: NativeAdBase) { calls += "fallback" }
            override fun adviewClick(adBase: NativeAdBase) {}
        }
        // Facebook's ad fails and AdMob's fallback loads; AdMob's banner fails and Facebook's fallback loads
        for ((ad, fail) in listOf(FbNative(host.app, 0, space, "f", listener) to { on: Boolean -> AdError.failLoads = on },
                AdxNative(host.app, 0, space, "g", listener) to { on: Boolean -> AdRequest.failLoads = on })) {
            host.run(100)
            fail(true)
            ad.loadAds()
            fail(false)
            // Runs only the queued failure callback, so the fallback has started loading but has
            // not reported yet.
            shadowOf(Looper.getMainLooper()).runOneTask() // the failure: the fallback starts loading
            // The ad is destroyed while its fallback is still loading.
            ad.destoryAd()
            host.run(100)
        }
        // Each ad reports only its own load error. Neither destroyed ad's fallback reports a load
        // or a fallback afterwards.
        assertEquals(listOf("error", "error"), calls)
    }

    /**
     * Collects the texts of all TextViews, depth-first in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
