/*
 * Application subclass that stores itself in a static holder, initialises Core with MainActivity
 * and enables vector drawables from resources; configuration changes refresh Core's notification
 * channels.
 */
package com.pelrolor.govpn

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate

class App : Application() {

    companion object {
        private var baseApplication: App? = null

        /**
         * Null until onCreate runs, so reads before then return null.
         */
        val instance: App?
            get() = baseApplication
    }
    override fun onCreate() {
        super.onCreate()
        baseApplication=this
        Log.e("Application....start","start")
        Core.init(this, MainActivity::class)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        Log.e("Application....end","end")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.updateNotificationChannels()
    }
}
