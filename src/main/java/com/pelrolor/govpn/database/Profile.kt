package com.pelrolor.govpn.database

/**
 * One server of the list: the columns of the Profile table (see ProfileDao_Impl), plus the last
 * ping time and a flag that are not stored.
 */
class Profile(
        var id: Long = 0,
        /** -2 auto-choose row, -1 no answer, 0 fast, 1 medium, 2 slow. */
        var speed: Int = -1,
        var vip: Boolean = false,
        var autoChoose: Boolean = false,
        var name: String? = "",
        var subName: String? = "",
        var host: String = "",
        var icon: String? = "",
        var remotePort: Int = 0,
        var password: String = "",
        var method: String = "aes-256-cfb",
        var route: String = "all",
        var remoteDns: String = "dns.google",
        var proxyApps: Boolean = false,
        var bypass: Boolean = false,
        var udpdns: Boolean = false,
        var ipv6: Boolean = false,
        var metered: Boolean = false,
        var individual: String = "",
        var tx: Long = 0,
        var rx: Long = 0,
        var userOrder: Long = 0,
        var plugin: String? = null,
        var udpFallback: Long? = null,
        var dirty: Boolean = false) {

    /** Milliseconds of the last ping, negative when the server did not answer. */
    var ping: Long = -1

    fun updateSpeed() = when {
        autoChoose -> -2
        ping < 0 -> -1
        ping < 300 -> 0
        ping < 1000 -> 1
        else -> 2
    }

    interface Dao {
        fun get(id: Long): Profile?
        fun list(): List<Profile>
        fun nextOrder(): Long?
        fun isNotEmpty(): Boolean
        fun create(profile: Profile): Long
        fun update(profile: Profile): Int
        fun deleteAll(): Int
    }
}
