/*
 * Typed settings over a PreferenceDataStore that is backed by the "public" SharedPreferences. Each
 * property reads its own key with a fixed default and writes through PublicStore. Every write goes
 * through write(), which applies the edit and then tells each registered listener which key
 * changed. init must run before any property is read or set, because publicStore starts
 * uninitialized.
 */
package com.pelrolor.govpn.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore
import java.util.Locale

/**
 * The app's settings and counters, kept in the "public" shared preferences. Core.init opens it.
 */
object DataStore {
    /**
     * A PreferenceDataStore that tells its listeners of each write.
     */
    class PublicStore(private val prefs: SharedPreferences) : PreferenceDataStore() {
        /**
         * A HashSet, so a listener registered twice is held once and is called once per write.
         */
        private val listeners = HashSet<OnPreferenceDataStoreChangeListener>()

        /**
         * Returns true only when the listener was not already registered.
         */
        fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) = listeners.add(listener)
        /**
         * Returns true only when the listener was registered.
         */
        fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) = listeners.remove(listener)

        /**
         * apply() updates the in-memory preferences at once and writes the disk later, so a get
         * right after a put already sees the new value. Listeners are copied to a list first, so a
         * listener can unregister itself during the callback without breaking the loop.
         */
        private fun write(key: String, edit: SharedPreferences.Editor.() -> Unit) {
            prefs.edit().apply(edit).apply()
            listeners.toList().forEach { it.onPreferenceDataStoreChanged(this, key) }
        }

        /**
         * Returns null when the key is unset and defValue is null.
         */
        override fun getString(key: String, defValue: String?) = prefs.getString(key, defValue)
        override fun putString(key: String, value: String?) = write(key) { putString(key, value) }
        override fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)
        override fun putBoolean(key: String, value: Boolean) = write(key) { putBoolean(key, value) }
        override fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)
        override fun putInt(key: String, value: Int) = write(key) { putInt(key, value) }
        override fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)
        override fun putLong(key: String, value: Long) = write(key) { putLong(key, value) }
    }

    /**
     * Reading this, or any property below, before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var publicStore: PublicStore
        private set

    fun init(context: Context) {
        // MODE_PRIVATE keeps the file to this app.
        publicStore = PublicStore(context.getSharedPreferences("public", Context.MODE_PRIVATE))
    }

    /**
     * Defaults to "vpn" while unset.
     */
    var serviceMode: String
        get() = publicStore.getString("serviceMode", "vpn")!!
        set(value) = publicStore.putString("serviceMode", value)
    /**
     * Defaults to 0 until a profile id is stored.
     */
    var profileId: Long
        get() = publicStore.getLong("profileId", 0)
        set(value) = publicStore.putLong("profileId", value)
    /**
     * Defaults to 0 until a click stores an id.
     */
    var lastClickProfileId: Long
        get() = publicStore.getLong("lastClickProfileId", 0)
        set(value) = publicStore.putLong("lastClickProfileId", value)
    /**
     * Defaults to true, so a fresh install keeps the setting on.
     */
    var persistAcrossReboot: Boolean
        get() = publicStore.getBoolean("persistAcrossReboot", true)
        set(value) = publicStore.putBoolean("persistAcrossReboot", value)
    /**
     * Defaults to false while unset.
     */
    var directBootAware: Boolean
        get() = publicStore.getBoolean("directBootAware", false)
        set(value) = publicStore.putBoolean("directBootAware", value)
    /**
     * Not stored: it is read from the default locale on each access, so Locale.CHINA gives "CN"
     * and a locale without a country gives an empty string.
     */
    val countryCode: String get() = Locale.getDefault().country

    /** Seconds connected, counted up by the service. */
    var countUp: Long
        get() = publicStore.getLong("countUp", 0)
        set(value) = publicStore.putLong("countUp", value)
    /** Seconds of temporary VIP left, counted down by the service. */
    var countDown: Long
        get() = publicStore.getLong("countDown", 0)
        set(value) = publicStore.putLong("countDown", value)
    /** Seconds left of the 24 h VIP offer. */
    var countVIPDown: Long
        get() = publicStore.getLong("countVIPDown", 0)
        set(value) = publicStore.putLong("countVIPDown", value)
    /**
     * Defaults to 0 until a time is stored.
     */
    var firstInstallTimeStamp: Long
        get() = publicStore.getLong("firstInstallTimeStamp", 0)
        set(value) = publicStore.putLong("firstInstallTimeStamp", value)
    /**
     * Defaults to 0 until a time is stored.
     */
    var lastCleanShowVieoTime: Long
        get() = publicStore.getLong("lastCleanShowVieoTime", 0)
        set(value) = publicStore.putLong("lastCleanShowVieoTime", value)
    /**
     * Defaults to 0 while unset.
     */
    var showVieoTimes: Int
        get() = publicStore.getInt("showVieoTimes", 0)
        set(value) = publicStore.putInt("showVieoTimes", value)
    /**
     * Defaults to 0 until a version is stored.
     */
    var vpnsJsonVersionId: Int
        get() = publicStore.getInt("vpnsJsonVersionId", 0)
        set(value) = publicStore.putInt("vpnsJsonVersionId", value)

    /**
     * Defaults to true, so every install counts as new until setNewUser(false) is called.
     */
    fun isNewUser() = publicStore.getBoolean("isNewUser", true)
    fun setNewUser(newUser: Boolean) = publicStore.putBoolean("isNewUser", newUser)
}
