package com.pelrolor.govpn.bg

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.pelrolor.govpn.Core
import com.pelrolor.govpn.CoreConstants
import com.pelrolor.govpn.R
import com.pelrolor.govpn.aidl.TrafficStats
import com.pelrolor.govpn.database.Profile
import com.pelrolor.govpn.database.ProfileManager
import com.pelrolor.govpn.preference.DataStore
import therajanmaurya.rxbus.kotlin.RxBus
import therajanmaurya.rxbus.kotlin.RxEvent
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * The VPN service: runs the shadowsocks client ss-local for the selected profile and establishes
 * the VPN interface. Everything but the wait for ss-local's port runs on the main thread.
 */
class GoVpnService : VpnService() {
    companion object {
        /** Action of the intent GoVpnConnection binds with; other binds get VpnService's binder. */
        const val ACTION_BIND = "com.pelrolor.govpn.action.BIND"
        /** Broadcast (to this package) that stops a running service. */
        const val ACTION_STOP = "com.pelrolor.govpn.action.STOP"
        /** Broadcast (to this package) that moves a running service to DataStore.profileId. */
        const val ACTION_SWITCH = "com.pelrolor.govpn.action.SWITCH"
        private const val TAG = "GoVpnService"
        private const val NOTIFICATION_ID = 1
        private const val PROXY_WAIT_MS = 5000L
    }

    private val binder = BaseService.Binder()
    private val handler = Handler(Looper.getMainLooper())
    private var profile: Profile? = null
    private var process: Process? = null
    private var tun: ParcelFileDescriptor? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_STOP -> if (binder.current.canStop) stop()
                ACTION_SWITCH -> if (binder.current.canStop) {
                    stop(quit = false)
                    connect()
                }
            }
        }
    }

    /** Counts the connected time, once a second while connected. */
    private val tick = object : Runnable {
        override fun run() {
            DataStore.countUp += 1
            RxBus.publish(RxEvent.EventByString(CoreConstants.updateCountUp))
            if (DataStore.countDown > 0) {
                DataStore.countDown -= 1
                RxBus.publish(RxEvent.EventByString(CoreConstants.updateCountDown))
            }
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(ACTION_STOP)
            addAction(ACTION_SWITCH)
        }
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    override fun onBind(intent: Intent?): IBinder? =
            if (intent?.action == ACTION_BIND) binder else super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!binder.current.canStop) connect()
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        if (binder.current.canStop) stop() else stopSelf()
    }

    override fun onDestroy() {
        if (binder.current.canStop) stop(quit = false)
        unregisterReceiver(receiver)
        binder.close()
        super.onDestroy()
    }

    private fun connect() {
        val profile = ProfileManager.getProfile(DataStore.profileId)
        this.profile = profile
        // In the foreground from the start: startForegroundService asks for it within seconds.
        startForeground(NOTIFICATION_ID, notification(profile))
        if (profile == null) return fail(getString(R.string.service_no_profile))
        binder.profileId = profile.id
        // Nothing here moves packets between the interface and ss-local, so the counts stay 0.
        binder.traffic = TrafficStats()
        binder.stateChanged(BaseService.State.Connecting, profile.name)
        val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val proc = try {
            ProcessBuilder("ss-local", "-s", profile.host, "-p", profile.remotePort.toString(),
                    "-k", profile.password, "-m", profile.method, "-b", "127.0.0.1", "-l", port.toString())
                    .redirectErrorStream(true)
                    .start()
        } catch (e: IOException) {
            Log.w(TAG, "ss-local", e)
            return fail(getString(R.string.service_proxy_failed))
        }
        process = proc
        // Its output goes to the log (and must be read, or ss-local would block on a full pipe).
        thread(name = "ss-local-log") {
            try {
                proc.inputStream.bufferedReader().forEachLine { Log.i(TAG, it) }
            } catch (_: IOException) {
            }
        }
        thread(name = "ss-local-wait") {
            val up = waitForPort(proc, port)
            handler.post {
                // A stop or switch in the meantime has replaced or dropped the process.
                if (process === proc) {
                    if (up) establish(profile) else fail(getString(R.string.service_proxy_failed))
                }
            }
        }
    }

    /** True once 127.0.0.1:port accepts a connection; false if ss-local exits or time runs out. */
    private fun waitForPort(proc: Process, port: Int): Boolean {
        val end = System.currentTimeMillis() + PROXY_WAIT_MS
        while (System.currentTimeMillis() < end) {
            if (!proc.alive()) {
                Log.w(TAG, "ss-local exited with code ${proc.exitValue()}")
                return false
            }
            try {
                Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }
                return true
            } catch (_: IOException) {
                Thread.sleep(100)
            }
        }
        Log.w(TAG, "ss-local did not listen on port $port")
        return false
    }

    private fun establish(profile: Profile) {
        tun = try {
            Builder()
                    .setSession(profile.name ?: profile.host)
                    .addAddress(InetAddress.getByName("172.19.0.1"), 30)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .addDnsServer(InetAddress.getByName("8.8.8.8"))
                    .setMtu(1500)
                    .establish()
        } catch (e: Exception) {
            Log.w(TAG, "establish", e)
            null
        }
        if (tun == null) return fail(getString(R.string.service_no_interface))
        binder.stateChanged(BaseService.State.Connected, profile.name)
        handler.postDelayed(tick, 1000)
    }

    /** Stops the connection; quit = false keeps the service for a new one. */
    private fun stop(quit: Boolean = true) {
        binder.stateChanged(BaseService.State.Stopping, profile?.name)
        cleanUp()
        binder.stateChanged(BaseService.State.Stopped, profile?.name)
        if (quit) stopSelf()
    }

    /** A connection that could not be made: reports Stopped with the reason. */
    private fun fail(msg: String) {
        cleanUp()
        binder.stateChanged(BaseService.State.Stopped, profile?.name, msg)
        stopSelf()
    }

    private fun cleanUp() {
        handler.removeCallbacks(tick)
        process?.let {
            process = null
            it.destroy()
            it.waitFor()
        }
        try {
            tun?.close()
        } catch (_: IOException) {
        }
        tun = null
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    private fun notification(profile: Profile?) = NotificationCompat.Builder(this, Core.CHANNEL_SERVICE)
            .setSmallIcon(R.drawable.playstore_icon)
            .setContentTitle(getString(R.string.service_notification_title))
            .setContentText(profile?.name)
            .setContentIntent(PendingIntent.getActivity(this, 0,
                    Intent(this, Core.configureClass.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

    // Process.isAlive needs API 26 on Android.
    private fun Process.alive() = try {
        exitValue()
        false
    } catch (_: IllegalThreadStateException) {
        true
    }
}
