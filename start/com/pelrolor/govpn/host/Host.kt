package com.pelrolor.govpn.host

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.pelrolor.govpn.MainActivity
import com.pelrolor.govpn.bg.GoVpnService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * Android's part for the app under Robolectric, and no more: it creates the VPN service as a
 * bind with BIND_AUTO_CREATE would and hands its binder to the app's bindService, starts the
 * services and the app's own activities that the app starts, answers the VPN consent dialog with
 * OK, and runs the main looper in step with real time.
 */
class Host {
    val app: Application = RuntimeEnvironment.getApplication()
    private val consent = Intent("com.android.vpndialogs.ConfirmDialog")
    private val services = HashMap<ComponentName, ServiceController<out Service>>()
    private var startId = 0
    val activities = ArrayList<ActivityController<out Activity>>()
    val top: Activity get() = activities.last().get()

    init {
        ShadowVpnService.setPrepareResult(consent)
        val vpn = service(ComponentName(app, GoVpnService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, GoVpnService::class.java),
                vpn.get().onBind(Intent(app, GoVpnService::class.java).setAction(GoVpnService.ACTION_BIND)))
    }

    private fun service(component: ComponentName) = services.getOrPut(component) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(component.className) as Class<out Service>).create()
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    fun launch(): MainActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
        activities.add(Robolectric.buildActivity(MainActivity::class.java, intent).setup())
        return top as MainActivity
    }

    /** Runs the main looper for the given real time, doing the host's work as it comes up. */
    fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            // Robolectric lists the app's binds with its starts: a bind starts nothing
            while (true) shadowOf(app).nextStartedService?.let {
                if (it.component?.packageName == app.packageName && it.action != GoVpnService.ACTION_BIND) {
                    service(it.component!!).withIntent(it).startCommand(0, ++startId)
                }
            } ?: break
            for (controller in activities.toList()) {
                val shadow = shadowOf(controller.get())
                while (true) shadow.nextStartedActivityForResult?.let {
                    if (it.intent == consent) {
                        ShadowVpnService.setPrepareResult(null)
                        shadow.receiveResult(it.intent, Activity.RESULT_OK, null)
                    }
                } ?: break
                while (true) shadow.nextStartedActivity?.let { startActivity(it) } ?: break
            }
            activities.filter { it.get().isFinishing }.forEach {
                val wasTop = it === activities.last()
                it.pause().stop().destroy()
                activities.remove(it)
                if (wasTop && activities.isNotEmpty()) activities.last().restart().resume()
            }
        } while (System.currentTimeMillis() < end)
    }

    private fun startActivity(intent: Intent) {
        val component = intent.component ?: return
        if (component.packageName != app.packageName) return
        activities.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        activities.add(Robolectric.buildActivity(Class.forName(component.className) as Class<out Activity>, intent).setup())
    }

    /** Ends every activity and service, as the system does when the app's process goes. */
    fun close() {
        activities.reversed().forEach { it.pause().stop().destroy() }
        activities.clear()
        services.values.forEach { it.destroy() }
        services.clear()
    }
}
