package com.pelrolor.govpn.entity

/**
 * The server list of the remote config: its version and the VIP and free servers.
 */
class VPNSResult(val versions: Int, val servers: Servers) {
    class Servers(val vip_servers: List<Server>, val free_servers: List<Server>)

    class Server(val load: Int, val name: String, val subname: String, val ip: String, val icon: String, val port: String)
}
