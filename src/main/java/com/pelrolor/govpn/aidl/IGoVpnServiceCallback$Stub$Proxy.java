package com.pelrolor.govpn.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

 /**
  * Used by the service to call into a client. All calls are one-way, so a slow client does not
  * block the service.
  */
 class IGoVpnServiceCallback$Stub$Proxy implements IGoVpnServiceCallback {
        private IBinder mRemote;

        IGoVpnServiceCallback$Stub$Proxy(IBinder remote) {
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
                _data.writeInterfaceToken(IGoVpnServiceCallback$Stub.DESCRIPTOR);
                _data.writeInt(state);
                _data.writeString(profileName);
                _data.writeString(msg);
                mRemote.transact(IGoVpnServiceCallback$Stub.TRANSACTION_stateChanged, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
                _data.recycle();
            }
        }

        @Override
        public void trafficUpdated(long profileId, TrafficStats trafficStats) throws RemoteException {
            Parcel _data = Parcel.obtain();
            try {
                _data.writeInterfaceToken(IGoVpnServiceCallback$Stub.DESCRIPTOR);
                _data.writeLong(profileId);
                // The int 1 or 0 comes before the stats so the receiver can tell null apart. The
                // Stub reads the marker first.
                if ((trafficStats != null)) {
                    _data.writeInt(1);
                    trafficStats.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                mRemote.transact(IGoVpnServiceCallback$Stub.TRANSACTION_trafficUpdated, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
                _data.recycle();
            }
        }

        @Override
        public void trafficPersisted(long profileId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            try {
                _data.writeInterfaceToken(IGoVpnServiceCallback$Stub.DESCRIPTOR);
                _data.writeLong(profileId);
                // Sent with the code the Stub maps to trafficPersisted, which reads back a single
                // long.
                mRemote.transact(IGoVpnServiceCallback$Stub.TRANSACTION_trafficPersisted, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
                _data.recycle();
            }
        }
    }
