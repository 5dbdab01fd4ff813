package com.pelrolor.govpn.entity

/**
 * A system ping of ip: its count and timeout in, the output, the time (like "23.7 ms") and
 * whether it answered out.
 */
class PingNetEntity(var ip: String, var pingCount: Int, var timeOut: Int, var resultBuffer: StringBuffer) {
    var pingTime: String? = null
    var isResult = false
}
