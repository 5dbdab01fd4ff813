/*
 * Base class for the app tests. Before each test it resets the static flags and singletons that a
 * fresh process would lack, then builds a new Host. After each test it closes the Host, stops
 * every ss-server the test started and clears the ad-failure switches. Subclasses launch the app
 * through host and use ssServer, profile and ssLocal to set up and inspect connections.
 */
package com.pelrolor.govpn

import com.facebook.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.pelrolor.govpn.database.Profile
import com.pelrolor.govpn.database.ProfileManager
import com.pelrolor.govpn.host.Host
import com.pelrolor.govpn.utils.ad.interstitial.MInterstitialManagerFactory
import com.pelrolor.govpn.utils.ad.nativead.NativeAdManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Runs the app from its start in a Host, as a new process would, with Debian's ss-server on the
 * shipped servers a test names.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val servers = ArrayList<Process>()
    lateinit var host: Host

    @Before
    fun newProcess() {
        // what a new process starts with
        MainActivity::class.java.getDeclaredField("isPingVPNS").apply { isAccessible = true }.setBoolean(null, false)
        MainActivity.ivConnectRepeatClick = false
        // Clearing each singleton's instance field lets the next instance() call build a new one
        // with this test's Host.
        for (singleton in listOf(NativeAdManager::class.java, MInterstitialManagerFactory::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        host = Host()
    }

    @After
    fun endProcess() {
        // The Host is closed before the servers are killed, and waitFor makes sure each port is
        // free before the next test binds it.
        host.close()
        servers.forEach { it.destroy(); it.waitFor() }
        // Without this reset, one test's failing ads would carry over into the next.
        AdRequest.failLoads = false
        AdError.failLoads = false
    }

    fun ssServer(ip: String, port: Int) {
        // The method matches Profile's default, "aes-256-cfb".
        servers += ProcessBuilder("ss-server", "-s", ip, "-p", "$port", "-k", "skdei5@5d", "-m", "aes-256-cfb").start()
        // Up to 50 tries, each a 100 ms connect plus a 100 ms sleep on failure, so the wait is
        // about 10 s at most. The first connect that succeeds returns at once and closes the
        // socket.
        repeat(50) {
            try {
                return Socket().use { it.connect(InetSocketAddress(ip, port), 100) }
            } catch (e: Exception) {
                Thread.sleep(100)
            }
        }
        error("ss-server on $ip:$port did not start")
    }

    /**
     * Throws when the profile list is null or no profile has that exact name.
     */
    fun profile(name: String): Profile = ProfileManager.getAllProfiles()!!.first { it.name == name }

    /** The command lines of the running ss-local processes. */
    fun ssLocal() = ProcessHandle.allProcesses().filter { it.info().command().orElse("").endsWith("ss-local") }
            .map { it.info().arguments().orElse(arrayOf()).joinToString(" ") }.toList()
}
