/*
 * Boot broadcast receiver that starts the service after a reboot only when the stored
 * persist-across-reboot setting is on. When that setting is off, it disables its own manifest
 * component so later broadcasts stop arriving. The companion's enabled property reads and writes
 * that component state through the package manager.
 */
package com.pelrolor.govpn

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.UserManager
import androidx.core.content.ContextCompat
import com.pelrolor.govpn.preference.DataStore

class BootReceiver : BroadcastReceiver() {
    companion object {
        private val componentName by lazy { ComponentName(Core.app, BootReceiver::class.java) }

        var enabled: Boolean
            get() = Core.app.packageManager.getComponentEnabledSetting(componentName) ==
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            set(value) = Core.app.packageManager.setComponentEnabledSetting(
                componentName, if (value) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
            )
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (!DataStore.persistAcrossReboot) {
            enabled = false
            return
        }
        // Only one of the two boot actions starts the service: the locked-boot action when
        // directBootAware is set, the normal boot action when it is not. A missing UserManager
        // counts as unlocked.
        var shouldStart = when (intent.action) {
            Intent.ACTION_LOCKED_BOOT_COMPLETED -> DataStore.directBootAware
            Intent.ACTION_BOOT_COMPLETED -> !DataStore.directBootAware
            // other actions: start only once the user storage is unlocked
            else -> DataStore.directBootAware || Build.VERSION.SDK_INT >= 24 &&
                    ContextCompat.getSystemService(Core.app, UserManager::class.java)?.isUserUnlocked != false
        }
        if (shouldStart) Core.startService()
    }
}
