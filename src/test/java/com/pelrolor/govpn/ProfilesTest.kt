/*
 * Checks the server list that the app builds at start: the order and VIP flags of the profiles,
 * each profile's speed bucket from its ping, the free profile chosen when only one free server
 * answers, and that a second launch keeps the same list. The speed mapping is also checked
 * directly on single profiles, without a launch.
 */
package com.pelrolor.govpn

import android.widget.TextView
import com.pelrolor.govpn.database.Profile
import com.pelrolor.govpn.database.ProfileManager
import com.pelrolor.govpn.preference.DataStore
import com.pelrolor.govpn.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class ProfilesTest : AppTest() {
    @Test
    fun startFillsPingsAndChoosesAReachableServer() {
        ssServer("127.0.0.2", 8388) // VIP Japan
        ssServer("127.0.0.4", 8390) // free United States
        val main = host.launch()
        // The test counts on six and a half seconds of real time to let every ping settle; only
        // the two addresses given to ssServer are expected to answer.
        host.run(6500)
        val names = ProfileManager.getAllProfiles()!!.map { it.name }
        val auto = main.getString(R.string.choose_vip_location)
        // Each group is headed by an auto-choose entry: three VIP rows, then four free rows.
        assertEquals(listOf(auto, "Japan", "Singapore", auto, "United States", "Germany", "United Kingdom"), names)
        assertEquals(listOf(true, true, true, false, false, false, false), ProfileManager.getAllProfiles()!!.map { it.vip })
        assertTrue(profile("Japan").speed in 0..2)
        assertTrue(profile("United States").speed in 0..2)
        for (down in listOf("Singapore", "Germany", "United Kingdom")) assertEquals(down, -1, profile(down).speed)
        // Auto-choose rows carry speed -2 whatever their ping, as speedFromPing also pins.
        assertTrue(ProfileManager.getAllProfiles()!!.filter { it.autoChoose }.all { it.speed == -2 })
        // a free user gets the only reachable free server
        assertEquals(profile("United States").id, DataStore.profileId)
        assertEquals("New York", main.findViewById<TextView>(R.id.tv_choosed_location).text)
        // each server's ping bucket is logged
        val pinged = ShadowLog.getLogsForTag("Analysis").filter { it.msg.startsWith("PingVPN") }
        assertTrue(pinged.map { it.msg }.toString(), listOf(2, 3, 4, 5, 6).all { n -> pinged.any { it.msg.contains("=127.0.0.$n}") } })

        host.close()
        // A fresh Host after close acts as a new process; equal names mean the restart neither
        // duplicates nor reorders the list.
        host = Host()
        host.launch()
        host.run(500)
        assertEquals(names, ProfileManager.getAllProfiles()!!.map { it.name })
    }

    @Test
    fun speedFromPing() {
        // Builds a bare profile with only the ping set and returns what updateSpeed gives.
        fun speed(ping: Long, autoChoose: Boolean = false) = Profile(autoChoose = autoChoose).apply { this.ping = ping }.updateSpeed()
        assertEquals(-1, speed(-1))
        assertEquals(0, speed(0))
        // 299 and 300 sit on either side of the first bucket edge.
        assertEquals(0, speed(299))
        assertEquals(1, speed(300))
        assertEquals(2, speed(1000))
        assertEquals(-2, speed(5, autoChoose = true))
    }
}
