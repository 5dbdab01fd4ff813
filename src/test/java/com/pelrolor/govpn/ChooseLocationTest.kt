/*
 * Tests the location screen after the servers have been pinged. It checks which names are in the
 * VIP and free lists, the speed icons, that a free row whose server did not answer is ignored, and
 * that choosing a row connects the VPN or moves it to that row's server. ss-servers answer for
 * United States and Germany, and none answers for United Kingdom.
 */
package com.pelrolor.govpn

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrolor.govpn.bg.BaseService.State
import com.pelrolor.govpn.preference.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ChooseLocationTest : AppTest() {
    @Test
    fun chooseServersAndTheAutoRow() {
        ssServer("127.0.0.4", 8390) // United States
        ssServer("127.0.0.5", 8391) // Germany
        val main = host.launch()
        host.run(6000)
        val (vip, free) = open(main)
        // Each list also holds the auto-choose row, named choose_vip_location, which is removed
        // before the names are compared.
        assertEquals(setOf("Japan", "Singapore"), vip.keys - main.getString(R.string.choose_vip_location))
        assertEquals(setOf("United States", "Germany", "United Kingdom"), free.keys - main.getString(R.string.choose_vip_location))
        assertEquals(R.drawable.ic_mid, speedIcon(free.getValue("Germany")))
        // United Kingdom has no server, so its failed ping gives this icon.
        assertEquals(R.drawable.ic_black, speedIcon(free.getValue("United Kingdom")))
        // a list whose view is destroyed and made anew (as from the back stack) listens once
        val list = (host.top as ChooseLocationActivity).supportFragmentManager.fragments.filterIsInstance<PlaceholderFragment>().first { it.index == 1 }
        val listening = list.tryVipFreeDisposable
        list.parentFragmentManager.beginTransaction().detach(list).commitNow()
        list.parentFragmentManager.beginTransaction().attach(list).commitNow()
        // The old view's subscription is disposed and the new view's is live, so the list does not
        // listen twice.
        assertTrue(listening.isDisposed && !list.tryVipFreeDisposable.isDisposed)

        free.getValue("United Kingdom").performClick() // no answer: ignored
        assertFalse(host.top.isFinishing)
        free.getValue("Germany").performClick()
        // Choosing a row whose server answered finishes the location screen.
        assertTrue(host.top.isFinishing)
        host.run(5000)
        // The main screen's label now names the chosen location.
        assertEquals("Frankfurt", main.findViewById<TextView>(R.id.tv_choosed_location).text)
        assertEquals(State.Connected, main.state)
        // Exactly one ss-local runs, and it points at Germany's server.
        assertTrue(ssLocal().single().startsWith("-s 127.0.0.5 -p 8391 "))

        // another location while connected: the VPN moves there
        val waiting = main.subscribeCountAd
        open(main).second.getValue("United States").performClick()
        host.run(6000)
        assertEquals(State.Connected, main.state)
        // Still one ss-local: the Germany process has been replaced by one for the United States
        // server.
        assertTrue(ssLocal().single().startsWith("-s 127.0.0.4 -p 8390 "))
        assertTrue(waiting.isDisposed) // the first choice's wait for the ad ended with the second

        open(main).second.getValue(main.getString(R.string.choose_vip_location)).performClick()
        host.run(500)
        // The auto row picks one of the two servers that answered, never United Kingdom.
        assertTrue(DataStore.profileId in listOf(profile("United States").id, profile("Germany").id))
    }

    /** Opens the location screen: its VIP and free rows by name. */
    private fun open(main: MainActivity): Pair<Map<String, View>, Map<String, View>> {
        main.findViewById<View>(R.id.tv_choose_location).performClick()
        host.run(1000)
        val lists = views(host.top.window.decorView).filterIsInstance<RecyclerView>().map { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.text1).text.toString() }
        }
        // The VIP list is the one with Japan, and the free list is the one with Germany.
        return lists.first { "Japan" in it } to lists.first { "Germany" in it }
    }

    /**
     * Lists the view and all its descendants, depth-first with each parent before its children.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * The resource id the icon's drawable was loaded from.
     */
    private fun speedIcon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.iv_free_speed).drawable).createdFromResId
}
