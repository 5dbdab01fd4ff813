package com.pelrolor.govpn.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start under Robolectric: launches MainActivity as the launcher does, then runs the
 * steps of the system property start.steps (";"-separated): "wait SECONDS", "tap VIEW_ID",
 * "row TEXT" (taps the list row showing TEXT), "nav MENU_ID" (a drawer entry), "back",
 * "ctrl KEY" (a Ctrl shortcut, e.g. "ctrl G"), "broadcast ACTION", "show" (prints the screen and writes a PNG of it).
 * Run: mvn -B test -Dtest=Start -Dstart.steps="wait 6; show"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    private val host = Host()
    private var shots = 0

    @Test
    fun start() {
        host.launch()
        for (step in System.getProperty("start.steps", "wait 6; show").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("== $step")
            val (verb, arg) = (step.split(' ', limit = 2) + "").let { it[0] to it[1].trim() }
            when (verb) {
                "wait" -> host.run((arg.toDouble() * 1000).toLong())
                "tap" -> screen().findViewById<View>(id(arg)).performClick()
                "row" -> rowOf(screen(), arg)!!.performClick()
                "nav" -> host.top.findViewById<NavigationView>(id("navigation")).menu.performIdentifierAction(id(arg), 0)
                "back" -> host.top.onBackPressed()
                "ctrl" -> KeyEvent.keyCodeFromString("KEYCODE_$arg").let {
                    host.top.onKeyShortcut(it, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, it, 0, KeyEvent.META_CTRL_ON))
                }
                "broadcast" -> host.app.sendBroadcast(Intent(arg).setPackage(host.app.packageName))
                "show" -> show()
                else -> error("unknown step: $step")
            }
            host.run(200)
        }
        host.close()
    }

    /** The shown dialog over the top activity, else the activity. */
    private fun screen() = (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window ?: host.top.window).decorView

    private fun id(name: String) = host.app.resources.getIdentifier(name, "id", host.app.packageName)

    private fun rowOf(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { rowOf(view.getChildAt(it), text) }
                ?.let { found -> generateSequence(found) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } }
        else -> null
    }

    /** Prints each shown text and image of the top screen and its dialog, by view id, and writes a PNG of the front one. */
    private fun show() {
        val activity = host.top
        println("screen: ${activity.javaClass.simpleName}")
        fun dump(view: View, depth: Int) {
            if (!view.isShown) return
            val name = if (view.id > 0) runCatching { activity.resources.getResourceEntryName(view.id) }.getOrNull() else null
            when {
                view is TextView && view.text.isNotEmpty() -> println("  ".repeat(depth) + "${name ?: "text"}: ${view.text}")
                view is ImageView && view.drawable != null -> shadowOf(view.drawable).createdFromResId.takeIf { it > 0 }
                        ?.let { println("  ".repeat(depth) + "${name ?: "image"}: [${activity.resources.getResourceEntryName(it)}]") }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
        }
        dump(activity.window.decorView, 0)
        val decor = screen()
        if (decor !== activity.window.decorView) dump(decor, 0)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start/screen-${++shots}.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}
