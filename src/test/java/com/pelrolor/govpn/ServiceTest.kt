/*
 * Tests the VPN connection end to end: connecting from the main button, the tun settings recorded
 * by ShadowVpnServiceBuilder, traffic through the local SOCKS port, the connected-time counter and
 * the disconnect dialog; the free-time countdown and its daily reset; state and traffic reports
 * through the service binder; and the boot receiver. Host creates and binds GoVpnService and runs
 * the main looper against real time, so each wait is a real pause.
 */
package com.pelrolor.govpn

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelrolor.govpn.aidl.GoVpnConnection
import com.pelrolor.govpn.aidl.IGoVpnService
import com.pelrolor.govpn.aidl.TrafficStats
import com.pelrolor.govpn.bg.BaseService.State
import com.pelrolor.govpn.bg.GoVpnService
import com.pelrolor.govpn.database.Profile
import com.pelrolor.govpn.database.ProfileManager
import com.pelrolor.govpn.host.ShadowVpnServiceBuilder
import com.pelrolor.govpn.preference.DataStore
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

class ServiceTest : AppTest() {
    @Test
    fun connectCountAndDisconnect() {
        ssServer("127.0.0.4", 8390)
        val main = host.launch()
        // Six seconds lets the pings settle and a profile be chosen before the button is tapped.
        host.run(6000)
        val button = main.findViewById<ImageView>(R.id.iv_button)
        button.performClick()
        host.run(4000)
        assertEquals(State.Connected, main.state)
        // Exactly one process must be running; its argument string ends with the local port after
        // -l.
        val args = ssLocal().single()
        assertTrue(args, args.startsWith("-s 127.0.0.4 -p 8390 -k skdei5@5d -m aes-256-cfb -b 127.0.0.1 -l "))
        val tun = ShadowVpnServiceBuilder.last!!
        assertEquals("United States", tun.session)
        // A single default route sends all IPv4 traffic into the tun.
        assertEquals(listOf("0.0.0.0/0"), tun.routes)
        assertEquals(1, tun.addresses.size)
        // a request through ss-local's SOCKS port reaches a loopback web server by way of ss-server
        val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        web.createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("ok".toByteArray()) } }
        web.start()
        // The SOCKS port is the last space-separated word of the arguments, the value after -l.
        val socks = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", args.substringAfterLast(' ').toInt()))
        try {
            // The finally block stops the web server even when the request fails.
            assertEquals("ok", URL("http://127.0.0.1:${web.address.port}/").openConnection(socks).getInputStream().reader().readText())
        } finally {
            web.stop(0)
        }
        val counter = main.findViewById<TextView>(R.id.cv_video_count_down)
        assertEquals(main.getString(R.string.connected), main.findViewById<TextView>(R.id.tv_connected).text)
        val before = DataStore.countUp
        host.run(2100)
        // At least two seconds are counted in about 2.1 s.
        assertTrue(DataStore.countUp >= before + 2)
        // Only the last field holds seconds, so the format fits while countUp stays under 60; 3
        // shows as 00:00:03.
        assertEquals(String.format("00:00:%02d", DataStore.countUp), counter.text)

        button.performClick()
        host.run(500)
        // Disconnecting goes through a dialog whose done button must be tapped before the service
        // stops.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ads_dialog_done).performClick()
        host.run(1500)
        assertEquals(State.Stopped, main.state)
        // No process is left after the stop, and the counter is back to zero.
        assertTrue(ssLocal().isEmpty())
        assertEquals(R.drawable.bt_disconnect, shadowOf(button.drawable).createdFromResId)
        assertEquals(0, DataStore.countUp)
    }

    @Test
    fun countDownWhileConnectedAndDailyReset() {
        ssServer("127.0.0.4", 8390)
        DataStore.lastCleanShowVieoTime = System.currentTimeMillis()
        // With 100 seconds left and a clean time of now, the countdown is shown on connect.
        DataStore.countDown = 100
        val main = host.launch()
        host.run(6000)
        main.findViewById<View>(R.id.iv_button).performClick()
        host.run(5000)
        assertEquals(State.Connected, main.state)
        assertEquals(main.getString(R.string.time_left), main.findViewById<TextView>(R.id.tv_connected).text)
        val left = DataStore.countDown
        host.run(2100)
        // About 2.1 s must take off at least two seconds; the lower bound 90 catches a countdown
        // running too fast.
        assertTrue(DataStore.countDown in 90..left - 2)
        // The format assumes countDown between 60 and 119: 95 shows as 00:01:35.
        assertEquals(String.format("00:01:%02d", DataStore.countDown - 60), main.findViewById<TextView>(R.id.cv_video_count_down).text)

        host.close()
        // A clean time 25 hours back is over a day old, so the next launch resets countDown to 0.
        DataStore.lastCleanShowVieoTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000
        host = com.pelrolor.govpn.host.Host()
        host.launch()
        assertEquals(0, DataStore.countDown)
    }

    @Test
    fun binderReportsStateNameAndTraffic() {
        ssServer("127.0.0.4", 8390)
        DataStore.profileId = ProfileManager.createProfile(Profile(name = "Here", host = "127.0.0.4", remotePort = 8390, password = "skdei5@5d")).id
        val states = ArrayList<State>()
        val traffic = ArrayList<TrafficStats>()
        var bound: IGoVpnService? = null
        val connection = GoVpnConnection(Handler(Looper.getMainLooper()), true)
        connection.connect(host.app, object : GoVpnConnection.Callback {
            override fun stateChanged(state: State, profileName: String?, msg: String?) {
                states += state
            }
            override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
                traffic += stats
            }
            override fun trafficPersisted(profileId: Long) {}
            override fun onServiceConnected(service: IGoVpnService) {
                bound = service
            }
            override fun onServiceDisconnected() {}
            override fun onBinderDied() {}
        })
        // A 200 ms bandwidth timeout asks for traffic reports; over three seconds at least five
        // are expected.
        connection.setBandwidthTimeout(200)
        host.run(200)
        Core.startService()
        host.run(3000)
        // Only these two states, in this order, reach the callback.
        assertEquals(listOf(State.Connecting, State.Connected), states)
        // The binder reports the state as the enum's ordinal.
        assertEquals(State.Connected.ordinal, bound!!.state)
        assertEquals("Here", bound!!.profileName)
        assertTrue(traffic.size >= 5)
        // A timeout of 0 stops the reports: the count must not grow over the next second.
        connection.setBandwidthTimeout(0)
        val reports = traffic.size
        host.run(1000)
        assertEquals(reports, traffic.size)
        connection.disconnect(host.app)
    }

    @Test
    fun bootStartsTheServiceOnlyWhenPersistent() {
        // With default settings a boot broadcast starts GoVpnService.
        host.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ComponentName(host.app, GoVpnService::class.java), shadowOf(host.app).nextStartedService.component)
        DataStore.persistAcrossReboot = false
        host.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // With persistAcrossReboot off no service is started, and the receiver's enabled flag
        // reads false.
        assertEquals(null, shadowOf(host.app).nextStartedService)
        assertFalse(BootReceiver.enabled)
    }
}
