/*
 * Pings a profile's host once, groups the round-trip time into hundreds of milliseconds, and logs
 * an analytics event keyed by that group with the IP as its value; auto-choose profiles are
 * skipped.
 */
package com.pelrolor.govpn

import android.util.Log
import com.pelrolor.govpn.database.Profile
import com.pelrolor.govpn.entity.PingNetEntity
import com.pelrolor.govpn.utils.AnalysisEventEnums
import com.pelrolor.govpn.utils.AnalysisEventUtils
import com.pelrolor.govpn.utils.PingNet

class PingVpnRunnable(private val bean: Profile) : Runnable {

    override fun run() {
        if (!bean.autoChoose) {//自动优选项目不需要ping

            val pingNet = PingNetEntity(
                bean.host,
                1,
                5,
                StringBuffer()
            )
            PingNet.ping(pingNet)
            // Stays 1000 when no ping time comes back, which falls into the top group.
            var i=1000
            pingNet.pingTime?.let {
                // Keeps the text before "ms"; a fractional value such as 23.5 is cut to 23.
                val sub = it.substring(0, it.indexOf("ms"))
                if (sub.contains('.')) {
                    i = sub.trim().toFloat().toInt()
                } else {
                    i = sub.trim().toInt()
                }
            }
            Log.i("testPing", pingNet.ip)
            Log.i("testPing", "time=${pingNet.pingTime}")
            Log.i("testPing", "${pingNet.isResult}")
            // For example, 347 ms gives 3 and key P300; 0–99 ms is raised to P100, and 1000 ms or
            // more is capped at P1000.
            var p=i/100
            p=if(p>10) 10 else if(p>0) p else 1
            val evehtmap=HashMap<String,String>()
            evehtmap["P${(p*100)}"]=pingNet.ip

            AnalysisEventUtils.logEvent(AnalysisEventEnums.PingVPN,evehtmap)
        }
    }
}
