package com.pelrolor.govpn.database

/**
 * The profiles of the database. The lists hand out the same Profile objects until the table
 * changes, so the speeds set on them are what every list reads.
 */
object ProfileManager {
    interface Listener {
        fun onAdd(profile: Profile)
    }

    private lateinit var dao: Profile.Dao
    private var profiles: List<Profile>? = null
    private var listener: Listener? = null

    fun init(database: PrivateDatabase) = synchronized(this) {
        dao = database.profileDao()
        profiles = null
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getAllProfiles(): List<Profile>? = synchronized(this) { profiles ?: dao.list().also { profiles = it } }
    fun getAllFreeProfiles() = getAllProfiles()?.filter { !it.vip }
    fun getAllVIProfiles() = getAllProfiles()?.filter { it.vip }
    fun getProfile(id: Long) = getAllProfiles()?.firstOrNull { it.id == id }

    fun createProfile(profile: Profile): Profile {
        synchronized(this) {
            profile.userOrder = dao.nextOrder() ?: 0
            profile.id = dao.create(profile)
            profiles = null
        }
        listener?.onAdd(profile)
        return profile
    }

    fun clear() = synchronized(this) {
        dao.deleteAll()
        profiles = null
    }

    fun ensureNotEmpty() {
        if (!dao.isNotEmpty()) createProfile(Profile())
    }
}
