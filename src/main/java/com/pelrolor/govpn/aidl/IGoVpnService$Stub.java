package com.pelrolor.govpn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side base class. attachInterface lets asInterface return this same object, with no
 * marshalling, when the caller is in the same process.
 */
public abstract class IGoVpnService$Stub extends Binder implements IGoVpnService {
    static final String DESCRIPTOR = "com.pelrolor.govpn.aidl.IGoVpnService";
    /**
     * Codes must match on both ends. Renumbering breaks any client built against the old values.
     */
    static final int TRANSACTION_getProfileName = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_startListeningForBandwidth = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_stopListeningForBandwidth = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;

    public IGoVpnService$Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. In the same process, queryLocalInterface finds the local object
     * and calls go to it directly. Otherwise a Proxy wraps the binder.
     */
    public static IGoVpnService asInterface(IBinder obj) {
        if (obj == null) return null;
        IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IGoVpnService) {
            return (IGoVpnService) iInterface;
        }
        return new IGoVpnService$Stub$Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getState:
                // enforceInterface rejects a parcel whose interface token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                int state = getState();
                reply.writeNoException();
                reply.writeInt(state);
                return true;
            case TRANSACTION_getProfileName:
                data.enforceInterface(DESCRIPTOR);
                String profileName = getProfileName();
                reply.writeNoException();
                reply.writeString(profileName);
                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                registerCallback(IGoVpnServiceCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_startListeningForBandwidth:
                data.enforceInterface(DESCRIPTOR);
                startListeningForBandwidth(IGoVpnServiceCallback$Stub.asInterface(data.readStrongBinder()), data.readLong());
                reply.writeNoException();
                return true;
            case TRANSACTION_stopListeningForBandwidth:
                data.enforceInterface(DESCRIPTOR);
                // No writeNoException here, because the proxy sends this call one-way with no
                // reply to fill.
                stopListeningForBandwidth(IGoVpnServiceCallback$Stub.asInterface(data.readStrongBinder()));
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                unregisterCallback(IGoVpnServiceCallback$Stub.asInterface(data.readStrongBinder()));
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
