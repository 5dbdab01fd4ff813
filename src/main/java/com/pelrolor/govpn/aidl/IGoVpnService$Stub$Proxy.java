package com.pelrolor.govpn.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

 /**
  * Client side of the binder. Each call writes its arguments in exactly the order the Stub reads
  * them back.
  */
 class IGoVpnService$Stub$Proxy implements IGoVpnService {
        private IBinder mRemote;

        IGoVpnService$Stub$Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        @Override
        public int getState() throws RemoteException {
            // Both parcels come from a shared pool and are recycled in finally, so they are
            // returned even when transact throws.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            int _result;
            try {
                _data.writeInterfaceToken(IGoVpnService$Stub.DESCRIPTOR);
                mRemote.transact(IGoVpnService$Stub.TRANSACTION_getState, _data, _reply, 0);
                // Rethrows any exception the service wrote into the reply, before the result is
                // read.
                _reply.readException();
                _result = _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }

        @Override
        public String getProfileName() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String _result;
            try {
                _data.writeInterfaceToken(IGoVpnService$Stub.DESCRIPTOR);
                mRemote.transact(IGoVpnService$Stub.TRANSACTION_getProfileName, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }

        @Override
        public void registerCallback(IGoVpnServiceCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(IGoVpnService$Stub.DESCRIPTOR);
                // A null callback is sent as a null binder, and the Stub then passes null to the
                // implementation.
                _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                mRemote.transact(IGoVpnService$Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void startListeningForBandwidth(IGoVpnServiceCallback cb, long interval) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(IGoVpnService$Stub.DESCRIPTOR);
                _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                // The long must follow the binder, because the Stub calls readStrongBinder first
                // and readLong second.
                _data.writeLong(interval);
                mRemote.transact(IGoVpnService$Stub.TRANSACTION_startListeningForBandwidth, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void stopListeningForBandwidth(IGoVpnServiceCallback cb) throws RemoteException {
            Parcel _data = Parcel.obtain();
            try {
                _data.writeInterfaceToken(IGoVpnService$Stub.DESCRIPTOR);
                _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                // One-way call: there is no reply parcel, the method returns without waiting, and
                // service-side exceptions never reach the caller.
                mRemote.transact(IGoVpnService$Stub.TRANSACTION_stopListeningForBandwidth, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
                _data.recycle();
            }
        }

        @Override
        public void unregisterCallback(IGoVpnServiceCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            try {
                _data.writeInterfaceToken(IGoVpnService$Stub.DESCRIPTOR);
                _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                mRemote.transact(IGoVpnService$Stub.TRANSACTION_unregisterCallback, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
                _data.recycle();
            }
        }
    }
