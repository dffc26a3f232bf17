package com.braretia.android.hr;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls a client makes on HRService. Its class name is also the action that binds the service.
 */
public interface IHRService extends IInterface
{
    void registerCallback(IHRServiceCallback cb) throws RemoteException;

    void unregisterCallback(IHRServiceCallback cb) throws RemoteException;

    void connect(String address) throws RemoteException;

    int getPid() throws RemoteException;
}
