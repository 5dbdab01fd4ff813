package com.pelrolor.govpn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IGoVpnServiceCallback$Stub extends Binder implements IGoVpnServiceCallback {
    static final String DESCRIPTOR = "com.pelrolor.govpn.aidl.IGoVpnServiceCallback";
    /**
     * These codes must match what the proxy sends. trafficUpdated is +1 and trafficPersisted is
     * +2, which differs from the declaration order.
     */
    static final int TRANSACTION_stateChanged = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_trafficPersisted = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_trafficUpdated = IBinder.FIRST_CALL_TRANSACTION + 1;

    public IGoVpnServiceCallback$Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IGoVpnServiceCallback asInterface(IBinder obj) {
        if (obj == null) return null;
        IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IGoVpnServiceCallback) {
            return (IGoVpnServiceCallback) iInterface;
        }
        return new IGoVpnServiceCallback$Stub$Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_stateChanged:
                data.enforceInterface(DESCRIPTOR);
                // Reads in write order: the int state, then the profile name, then the message.
                // Either string may be null.
                stateChanged(data.readInt(), data.readString(), data.readString());
                return true;
            case TRANSACTION_trafficUpdated:
                data.enforceInterface(DESCRIPTOR);
                long profileId = data.readLong();
                TrafficStats trafficStats;
                // Zero means the sender passed null stats, so no TrafficStats is read from the
                // parcel.
                if ((0 != data.readInt())) {
                    trafficStats = TrafficStats.CREATOR.createFromParcel(data);
                } else {
                    trafficStats = null;
                }
                trafficUpdated(profileId, trafficStats);
                return true;
            case TRANSACTION_trafficPersisted:
                data.enforceInterface(DESCRIPTOR);
                trafficPersisted(data.readLong());
                // No reply is written, since every callback arrives one-way.
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
