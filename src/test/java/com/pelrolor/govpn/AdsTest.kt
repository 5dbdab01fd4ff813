package com.pelrolor.govpn

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.pelrolor.govpn.bg.BaseService.State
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
        ssServer("127.0.0.4", 8390)
        val main = host.launch()
        val button = main.findViewById<View>(R.id.iv_button)
        host.run(6000)
        button.performClick()
        host.run(1500)
        // the loaded interstitial shows at the first tick and the VPN starts with it
        host.run(2500)
        assertEquals(State.Connected, main.state)

        button.performClick()
        host.run(500)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(listOf("Facebook ad", "Placeholder native ad", "Open", main.getString(R.string.ads_dialog_cancel),
                main.getString(R.string.ads_dialog_done)), texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.ads_dialog_cancel).performClick()
        host.run(500)
        assertFalse(dialog.isShowing)
        assertEquals(State.Connected, main.state)
        button.performClick() // works again
        host.run(500)
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again !== dialog && again.isShowing)
        again.findViewById<View>(R.id.ads_dialog_done).performClick()
        host.run(1500)
        assertEquals(State.Stopped, main.state)
    }

    @Test
    fun withFacebookFailingTheDialogShowsTheAdmobAd() {
        ssServer("127.0.0.4", 8390)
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
        assertEquals(listOf("Ad"), texts(dialog.findViewById(R.id.ads_dialog_template)))
    }

    @Test
    fun withoutAnAdTheVpnStartsAfterTheWait() {
        ssServer("127.0.0.4", 8390)
        AdRequest.failLoads = true
        AdError.failLoads = true
        val main = host.launch()
        host.run(6000)
        main.findViewById<View>(R.id.iv_button).performClick()
        host.run(5000)
        assertEquals(State.Idle, main.state)
        assertTrue(ssLocal().isEmpty())
        host.run(7000)
        assertEquals(State.Connected, main.state)
    }

    @Test
    fun refusals() {
        val main = host.launch()
        host.run(1000)
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.iv_button).performClick()
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast())
        host.run(3000)
        assertEquals(State.Idle, main.state)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.CHINA)
        try {
            main.findViewById<View>(R.id.iv_button).performClick()
            host.run(3000)
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals(main.getString(R.string.vpn_profile_cn), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(host.app).peekNextStartedService())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
