/*
 * Binds to GoVpnService with the ACTION_BIND intent, which makes the service return its
 * IGoVpnService binder. It relays that service's AIDL callbacks to a Callback by posting them on
 * the handler. Once connected, it registers its own stub, links to binder death if asked, and
 * resumes bandwidth reports set earlier. disconnect undoes each step and clears every reference,
 * so the same object can connect again; it should use the context connect used.
 */
package com.pelrolor.govpn.aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import com.pelrolor.govpn.bg.BaseService
import com.pelrolor.govpn.bg.GoVpnService

/** The app's side of the VPN service's binder; callbacks arrive on [handler]. */
class GoVpnConnection(private val handler: Handler = Handler(), private var listenForDeath: Boolean = false) :
        ServiceConnection, IBinder.DeathRecipient {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
        fun trafficPersisted(profileId: Long)
        fun onServiceConnected(service: IGoVpnService)
        fun onServiceDisconnected()
        fun onBinderDied()
    }

    /**
     * True only while bindService reported success. It blocks a second bind and an unbind that was
     * never bound.
     */
    private var bound = false
    private var callbackRegistered = false
    private var callback: Callback? = null
    private var binder: IBinder? = null
    /**
     * Kept so a timeout set before the service connects is applied in onServiceConnected.
     */
    private var bandwidthTimeout = 0L
    var service: IGoVpnService? = null
        private set

    private val serviceCallback = object : IGoVpnServiceCallback.Stub() {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            // The callback is captured before posting, so events already posted still run after
            // disconnect clears the field.
            val callback = callback ?: return
            // The int is the State ordinal sent by BaseService.Binder: 2 maps back to Connected.
            handler.post { callback.stateChanged(BaseService.State.values()[state], profileName, msg) }
        }

        override fun trafficUpdated(profileId: Long, stats: TrafficStats?) {
            val callback = callback ?: return
            // Null stats are dropped rather than passed on.
            if (stats != null) handler.post { callback.trafficUpdated(profileId, stats) }
        }

        override fun trafficPersisted(profileId: Long) {
            val callback = callback ?: return
            handler.post { callback.trafficPersisted(profileId) }
        }
    }

    fun connect(context: Context, callback: Callback) {
        if (bound) return
        this.callback = callback
        val intent = Intent(context, GoVpnService::class.java).setAction(GoVpnService.ACTION_BIND)
        // If the bind fails, bound stays false, so a later connect tries again.
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(context: Context) {
        unregisterCallback()
        // unlinkToDeath throws NoSuchElementException when nothing was linked, which is ignored.
        if (listenForDeath) try {
            binder?.unlinkToDeath(this, 0)
        } catch (_: NoSuchElementException) {
        }
        if (bound) try {
            context.unbindService(this)
        } catch (_: IllegalArgumentException) {
        }
        bound = false
        binder = null
        service = null
        callback = null
    }

    /** Traffic reports every [timeout] ms; 0 stops them. */
    fun setBandwidthTimeout(timeout: Long) {
        val service = service
        if (service != null) try {
            if (timeout > 0) service.startListeningForBandwidth(serviceCallback, timeout)
            else service.stopListeningForBandwidth(serviceCallback)
        } catch (_: RemoteException) {
        }
        bandwidthTimeout = timeout
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A null binder leaves the fields unset and the callback is not told.
        val service = IGoVpnService.Stub.asInterface(binder) ?: return
        this.binder = binder
        this.service = service
        try {
            if (listenForDeath) binder?.linkToDeath(this, 0)
            service.registerCallback(serviceCallback)
            callbackRegistered = true
            if (bandwidthTimeout > 0) service.startListeningForBandwidth(serviceCallback, bandwidthTimeout)
        } catch (_: RemoteException) {
        }
        // The callback hears of the connection even if registering threw a RemoteException.
        callback?.onServiceConnected(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        unregisterCallback()
        callback?.onServiceDisconnected()
        binder = null
        service = null
    }

    /**
     * The dead service can't be asked to unregister, so the flag is just cleared. The callback is
     * posted to the handler like the others.
     */
    override fun binderDied() {
        service = null
        callbackRegistered = false
        val callback = callback ?: return
        handler.post { callback.onBinderDied() }
    }

    /**
     * Bandwidth reports are stopped before unregistering. The flag is cleared even when the remote
     * calls fail.
     */
    private fun unregisterCallback() {
        val service = service
        if (service != null && callbackRegistered) try {
            service.stopListeningForBandwidth(serviceCallback)
            service.unregisterCallback(serviceCallback)
        } catch (_: RemoteException) {
        }
        callbackRegistered = false
    }
}
