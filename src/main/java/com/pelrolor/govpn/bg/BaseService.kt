package com.pelrolor.govpn.bg

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteCallbackList
import android.os.RemoteException
import com.pelrolor.govpn.aidl.IGoVpnService
import com.pelrolor.govpn.aidl.IGoVpnServiceCallback
import com.pelrolor.govpn.aidl.TrafficStats

object BaseService {
    /** Sent over the binder as the ordinal: keep the order. */
    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped,
    }

    /**
     * The VPN service's binder. The service reports its state here (on the main thread) and the
     * binder passes it on to the registered callbacks.
     */
    class Binder : IGoVpnService.Stub() {
        private val handler = Handler(Looper.getMainLooper())
        private val callbacks = RemoteCallbackList<IGoVpnServiceCallback>()
        /** Periodic traffic reports by listener; only touched on the main thread. */
        private val bandwidthListeners = HashMap<IBinder, Runnable>()

        @Volatile
        var current = State.Idle
            private set
        @Volatile
        private var currentProfileName: String? = null
        @Volatile
        var profileId = 0L
        /** Traffic of the current connection, set by the service. */
        @Volatile
        var traffic = TrafficStats()

        override fun getState() = current.ordinal

        override fun getProfileName() = currentProfileName

        override fun registerCallback(cb: IGoVpnServiceCallback?) {
            if (cb != null) callbacks.register(cb)
        }

        override fun unregisterCallback(cb: IGoVpnServiceCallback?) {
            if (cb == null) return
            stopListeningForBandwidth(cb)
            callbacks.unregister(cb)
        }

        override fun startListeningForBandwidth(cb: IGoVpnServiceCallback?, timeout: Long) {
            if (cb == null || timeout <= 0) return
            onMain {
                removeListener(cb.asBinder())
                val report = object : Runnable {
                    override fun run() {
                        if (current == State.Connected) try {
                            cb.trafficUpdated(profileId, traffic)
                        } catch (_: RemoteException) {
                            bandwidthListeners.remove(cb.asBinder())
                            return
                        }
                        handler.postDelayed(this, timeout)
                    }
                }
                bandwidthListeners[cb.asBinder()] = report
                handler.postDelayed(report, timeout)
            }
        }

        override fun stopListeningForBandwidth(cb: IGoVpnServiceCallback?) {
            if (cb != null) onMain { removeListener(cb.asBinder()) }
        }

        /** Called by the service on the main thread. */
        fun stateChanged(state: State, profileName: String?, msg: String? = null) {
            current = state
            currentProfileName = profileName
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) try {
                callbacks.getBroadcastItem(i).stateChanged(state.ordinal, profileName, msg)
            } catch (_: RemoteException) {
            }
            callbacks.finishBroadcast()
        }

        /** Drops every callback and listener (the service is going away). */
        fun close() {
            callbacks.kill()
            handler.removeCallbacksAndMessages(null)
            bandwidthListeners.clear()
        }

        private fun removeListener(binder: IBinder) {
            bandwidthListeners.remove(binder)?.let { handler.removeCallbacks(it) }
        }

        private fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
        }
    }
}
