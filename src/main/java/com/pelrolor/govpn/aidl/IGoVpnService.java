package com.pelrolor.govpn.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Cross-process contract of the VPN service. The transaction codes are fixed by the Stub
 * constants, not by the order of the methods here.
 */
public interface IGoVpnService extends IInterface {
    int getState() throws RemoteException;

    String getProfileName() throws RemoteException;

    void registerCallback(IGoVpnServiceCallback callback) throws RemoteException;

    void startListeningForBandwidth(IGoVpnServiceCallback cb, long timeout) throws RemoteException;

    void stopListeningForBandwidth(IGoVpnServiceCallback cb) throws RemoteException;

    void unregisterCallback(IGoVpnServiceCallback callback) throws RemoteException;
}
