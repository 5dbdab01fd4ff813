/*
 * Tests the navigation drawer: the order and titles of its entries, what rate, share and about
 * start, and that back closes an open drawer before it leaves. It also checks that a second
 * MainActivity finishes itself while the first lives, and that Ctrl+G starts and then stops the
 * VPN. The drawer only slides as frames are drawn, so until() draws the decor view into a bitmap
 * between 50 ms steps of app time.
 */
package com.pelrolor.govpn

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.pelrolor.govpn.bg.BaseService
import com.pelrolor.govpn.preference.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DrawerTest : AppTest() {
    /**
     * Collects the texts of all TextViews under the view, depth-first.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else listOfNotNull((view as? TextView)?.text?.toString())

    /** Runs the app, drawing the activity's frames as a display would (the drawer slides as it is drawn), until done or 4 s. */
    private fun until(activity: Activity, done: () -> Boolean): Boolean {
        // 80 steps of 50 ms each. done is checked before every step and once more after the last.
        repeat(80) {
            if (done()) return true
            host.run(50)
            // Drawing into a bitmap the size of the window advances the drawer's slide animation.
            activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        }
        return done()
    }

    @Test
    fun drawerRateShareAboutAndBack() {
        val main = host.launch()
        host.run(300)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(until(main) { drawer.isDrawerOpen(GravityCompat.START) })
        val menu = main.findViewById<NavigationView>(R.id.navigation).menu
        assertEquals(listOf(R.id.nav_rate to R.string.rate, R.id.nav_share to R.string.share, R.id.nav_about to R.string.about)
                .map { (id, title) -> id to main.getString(title) }, (0 until menu.size()).map { menu.getItem(it).let { it.itemId to it.title.toString() } })

        menu.performIdentifierAction(R.id.nav_rate, 0)
        // Rate opens the app's market page with ACTION_VIEW.
        val market = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.pelrolor.govpn", market.dataString)

        menu.performIdentifierAction(R.id.nav_share, 0)
        // The share intent is only recorded, so AppManager is built and run here. It starts a
        // chooser and finishes itself.
        val share = Robolectric.buildActivity(AppManager::class.java, shadowOf(main).nextStartedActivity).setup()
        val chooser = shadowOf(share.get()).nextStartedActivity
        assertTrue(share.get().isFinishing)
        share.destroy()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The class-typed getParcelableExtra needs API level 33 or higher.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrolor.govpn", send.getStringExtra(Intent.EXTRA_TEXT))

        menu.performIdentifierAction(R.id.nav_about, 0)
        host.run(300)
        val about = host.top as AboutActivity
        // The about screen shows the app name and the formatted version "1.0".
        assertTrue(texts(about.window.decorView).containsAll(listOf(main.getString(R.string.app_name), main.getString(R.string.version, "1.0"))))
        about.onBackPressed()
        host.run(300)

        // back closes the open drawer first, then leaves
        assertTrue(host.top === main && drawer.isDrawerOpen(GravityCompat.START))
        // The first back only closes the drawer, which slides shut over drawn frames.
        main.onBackPressed()
        assertTrue(until(main) { !drawer.isDrawerOpen(GravityCompat.START) })
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // With the drawer closed, the next back finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun aSecondLaunchFinishesItself() {
        val main = host.launch()
        // Built outside the Host while main is alive, so this second instance finishes itself
        // during setup.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(second.get().isFinishing)
        // Destroying the refused instance leaves main running.
        second.pause().stop().destroy()
        assertFalse(main.isFinishing)
    }

    @Test
    fun ctrlGTogglesTheVpn() {
        ssServer("127.0.0.4", 8390)
        val main = host.launch()
        host.run(300)
        // Selects the profile whose ss-server is running before the shortcut is sent.
        DataStore.profileId = profile("United States").id
        // A key-down G with META_CTRL_ON; onKeyShortcut returns true when the activity handles it.
        fun ctrlG() = main.onKeyShortcut(KeyEvent.KEYCODE_G, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G, 0, KeyEvent.META_CTRL_ON))
        assertTrue(ctrlG())
        assertTrue(until(main) { main.state == BaseService.State.Connected })
        // The same shortcut while connected stops the VPN.
        ctrlG()
        assertTrue(until(main) { main.state == BaseService.State.Stopped })
    }
}
