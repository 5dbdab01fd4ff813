// A plain stand-in for the tun device: the host has none, so establish() hands out one end of a pipe.
package com.pelrolor.govpn.host

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import java.net.InetAddress

/**
 * Shadow of VpnService.Builder. It records what the VPN service asked for (InetAddress overloads
 * only) and, on establish(), keeps it in [established] and returns one end of a pipe as the
 * interface. Registered in src/test/resources/robolectric.properties.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnServiceBuilder {
    /** What one establish() was given. Addresses and routes as "address/prefixLength". */
    data class Config(
            val session: String?,
            val addresses: List<String>,
            val routes: List<String>,
            val dnsServers: List<String>,
            val mtu: Int,
            /** The interface handed out (closed by the service when it stops). */
            val tun: ParcelFileDescriptor,
            /** The other end of the pipe, open until reset(). */
            val peer: ParcelFileDescriptor)

    @RealObject
    private lateinit var realBuilder: VpnService.Builder
    private var session: String? = null
    private val addresses = ArrayList<String>()
    private val routes = ArrayList<String>()
    private val dnsServers = ArrayList<String>()
    private var mtu = 0

    @Implementation
    fun setSession(session: String?): VpnService.Builder {
        this.session = session
        return realBuilder
    }

    @Implementation
    fun addAddress(address: InetAddress, prefixLength: Int): VpnService.Builder {
        addresses.add("${address.hostAddress}/$prefixLength")
        return realBuilder
    }

    @Implementation
    fun addRoute(address: InetAddress, prefixLength: Int): VpnService.Builder {
        routes.add("${address.hostAddress}/$prefixLength")
        return realBuilder
    }

    @Implementation
    fun addDnsServer(address: InetAddress): VpnService.Builder {
        dnsServers.add(address.hostAddress)
        return realBuilder
    }

    @Implementation
    fun setMtu(mtu: Int): VpnService.Builder {
        this.mtu = mtu
        return realBuilder
    }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        val pipe = ParcelFileDescriptor.createPipe()
        val config = Config(session, addresses.toList(), routes.toList(), dnsServers.toList(), mtu, pipe[0], pipe[1])
        synchronized(established) { established.add(config) }
        return pipe[0]
    }

    companion object {
        /** Every establish() since the last reset, oldest first. */
        @JvmField
        val established = ArrayList<Config>()

        /** The last establish(), or null. */
        @JvmStatic
        val last: Config?
            get() = synchronized(established) { established.lastOrNull() }

        @Resetter
        @JvmStatic
        fun reset() {
            synchronized(established) {
                established.forEach { runCatching { it.peer.close() } }
                established.clear()
            }
        }
    }
}
