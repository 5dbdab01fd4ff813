package com.pelrolor.govpn

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.pelrolor.govpn.bg.GoVpnService
import com.pelrolor.govpn.database.PrivateDatabase
import com.pelrolor.govpn.database.ProfileManager
import com.pelrolor.govpn.preference.DataStore
import kotlin.reflect.KClass

/** The app's shared state and its way of telling the VPN service what to do. */
object Core {
    const val CHANNEL_SERVICE = "service-vpn"

    lateinit var app: Application
    /** The main screen, opened from the service's notification. */
    lateinit var configureClass: KClass<out Any>

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        this.configureClass = configureClass
        ProfileManager.init(PrivateDatabase.open(app))
        DataStore.init(app)
        updateNotificationChannels()
    }

    /** (Re)creates the service's notification channel, so its name follows the current locale. */
    fun updateNotificationChannels() {
        if (Build.VERSION.SDK_INT >= 26) {
            app.getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel(
                    CHANNEL_SERVICE, app.getText(R.string.service_channel), NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun startService() = ContextCompat.startForegroundService(app, Intent(app, GoVpnService::class.java))

    fun stopService() = app.sendBroadcast(Intent(GoVpnService.ACTION_STOP).setPackage(app.packageName))

    /** Selects the profile; a running service reconnects on it. */
    fun switchProfile(id: Long) {
        DataStore.profileId = id
        app.sendBroadcast(Intent(GoVpnService.ACTION_SWITCH).setPackage(app.packageName))
    }
}
