/*
 * Defines the reverse channel through which the service notifies a registered client of state
 * changes, traffic statistics and persisted traffic. The service holds a Proxy built by
 * asInterface from the binder the client registered. The client's Stub decodes each transaction
 * and calls its own implementation. All three calls are one-way, so the sender never waits and the
 * receiver writes no reply.
 */
package com.pelrolor.govpn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGoVpnServiceCallback extends IInterface {
    public static abstract class Stub extends Binder implements IGoVpnServiceCallback {
        static final String DESCRIPTOR = "com.pelrolor.govpn.aidl.IGoVpnServiceCallback";
        /**
         * Offsets are stateChanged +0, trafficUpdated +1 and trafficPersisted +2. The declaration
         * order differs from the numeric order, and the numbers are what must match between
         * processes.
         */
        static final int TRANSACTION_stateChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_trafficPersisted = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_trafficUpdated = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the service interface: null gives null, a same-process object is returned
         * directly, and anything else is wrapped in a Proxy.
         */
        public static IGoVpnServiceCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IGoVpnServiceCallback) {
                return (IGoVpnServiceCallback) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_stateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the int and both strings are read
                    // in the order the Proxy wrote them.
                    stateChanged(data.readInt(), data.readString(), data.readString());
                    return true;
                case TRANSACTION_trafficUpdated:
                    data.enforceInterface(DESCRIPTOR);
                    long profileId = data.readLong();
                    TrafficStats trafficStats;
                    // A presence flag precedes the optional stats. A nonzero int means
                    // TrafficStats fields follow; 0 means null was sent and nothing more is read.
                    if ((0 != data.readInt())) {
                        trafficStats = TrafficStats.CREATOR.createFromParcel(data);
                    } else {
                        trafficStats = null;
                    }
                    trafficUpdated(profileId, trafficStats);
                    return true;
                // None of the cases writes to reply, since every sender uses FLAG_ONEWAY with a
                // null reply parcel.
                case TRANSACTION_trafficPersisted:
                    data.enforceInterface(DESCRIPTOR);
                    trafficPersisted(data.readLong());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IGoVpnServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void stateChanged(int state, String profileName, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(profileName);
                    _data.writeString(msg);
                    // The one-way send returns once queued, so the service does not wait for the
                    // client to handle the state change.
                    mRemote.transact(Stub.TRANSACTION_stateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void trafficUpdated(long profileId, TrafficStats trafficStats) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(profileId);
                    // Writes 1 and then the stats, or just 0 for null, so the Stub can restore a
                    // null argument.
                    if ((trafficStats != null)) {
                        _data.writeInt(1);
                        trafficStats.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_trafficUpdated, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void trafficPersisted(long profileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(profileId);
                    mRemote.transact(Stub.TRANSACTION_trafficPersisted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    void stateChanged(int state, String profileName, String msg) throws RemoteException;

    void trafficPersisted(long profileId) throws RemoteException;

    void trafficUpdated(long profileId, TrafficStats statistics) throws RemoteException;
}
