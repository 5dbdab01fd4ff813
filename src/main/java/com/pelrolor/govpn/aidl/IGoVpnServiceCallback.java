package com.pelrolor.govpn.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the service pushes to clients. Every call through the proxy is one-way.
 */
public interface IGoVpnServiceCallback extends IInterface {
    void stateChanged(int state, String profileName, String msg) throws RemoteException;

    void trafficPersisted(long txBytes) throws RemoteException;

    void trafficUpdated(long profileId, TrafficStats statistics) throws RemoteException;
}
