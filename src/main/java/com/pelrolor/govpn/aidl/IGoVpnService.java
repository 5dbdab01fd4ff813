/*
 * Defines the Binder call contract between clients and the VPN service: querying state and profile
 * name, registering and unregistering callbacks, and starting or stopping bandwidth reports. On
 * the receiving side, Stub unpacks each incoming transaction and dispatches it to the abstract
 * methods. On the calling side, Proxy packs arguments into a Parcel and sends them through
 * transact. Both sides must agree on the transaction codes and on the order in which arguments are
 * written and read. Two calls are one-way and return without waiting for the service.
 */
package com.pelrolor.govpn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGoVpnService extends IInterface {
    public static abstract class Stub extends Binder implements IGoVpnService {
        /**
         * Interface token. Every Proxy call writes it first and onTransact checks it with
         * enforceInterface, so both processes must use the identical string.
         */
        static final String DESCRIPTOR = "com.pelrolor.govpn.aidl.IGoVpnService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: getState is +0, getProfileName +1, and
         * the rest follow up to unregisterCallback at +5. A mismatch between caller and receiver
         * would dispatch to the wrong method.
         */
        static final int TRANSACTION_getProfileName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startListeningForBandwidth = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopListeningForBandwidth = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A local Stub is returned as is and skips Parcel marshalling.
         * Any other binder is wrapped in a Proxy that sends transactions.
         */
        public static IGoVpnService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IGoVpnService) {
                return (IGoVpnService) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // The descriptor query is answered without enforceInterface, because the
                    // caller sends no token for it.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getState:
                    data.enforceInterface(DESCRIPTOR);
                    int state = getState();
                    // The no-exception header must precede the result, since the Proxy calls
                    // readException before reading the value.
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
                    registerCallback(IGoVpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startListeningForBandwidth:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the callback binder first and then the long, matching the Proxy's
                    // write order.
                    startListeningForBandwidth(IGoVpnServiceCallback.Stub.asInterface(data.readStrongBinder()), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopListeningForBandwidth:
                    data.enforceInterface(DESCRIPTOR);
                    // No reply is written, because the Proxy sends this call one-way with a null
                    // reply parcel.
                    stopListeningForBandwidth(IGoVpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IGoVpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IGoVpnService {
            /**
             * Binder of the remote service. Every transaction goes through it, and asBinder
             * returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getState() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    // Rethrows an exception reported by the service before the int result is read.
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
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getProfileName, _data, _reply, 0);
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
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the receiving asInterface
                    // turns back into null.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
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
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    _data.writeLong(interval);
                    mRemote.transact(Stub.TRANSACTION_startListeningForBandwidth, _data, _reply, 0);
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
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // FLAG_ONEWAY returns once the call is queued. No reply parcel exists, so no
                    // result or service-side exception reaches the caller.
                    mRemote.transact(Stub.TRANSACTION_stopListeningForBandwidth, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IGoVpnServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    int getState() throws RemoteException;

    String getProfileName() throws RemoteException;

    void registerCallback(IGoVpnServiceCallback callback) throws RemoteException;

    void startListeningForBandwidth(IGoVpnServiceCallback cb, long timeout) throws RemoteException;

    void stopListeningForBandwidth(IGoVpnServiceCallback cb) throws RemoteException;

    void unregisterCallback(IGoVpnServiceCallback callback) throws RemoteException;
}
