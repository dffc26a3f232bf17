/*
 * Turns each IHRService method into a blocking binder transaction. call writes the token, then by
 * code either the callback's binder (1 and 2) or the address string (3), sends it and rethrows any
 * exception the service reported. It hands back the reply, which each public method recycles;
 * getPid first reads its int from it.
 */
package com.braretia.android.hr;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of IHRService for a service in another process. Codes match HrmServiceStub.
 */
class HrmServiceProxy implements IHRService
{
    private final IBinder remote;

    HrmServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    /**
     * Sends one call and waits for its reply; the returned parcel must be recycled.
     */
    private Parcel call(int code, IHRServiceCallback cb, String address) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.braretia.android.hr.IHRService");
            // Code 4 carries no argument, so only the token is written for it.
            if (code == 1 || code == 2)
            {
                // A null callback is sent as a null binder.
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
            }
            else if (code == 3)
            {
                data.writeString(address);
            }
            remote.transact(code, data, reply, 0);
            // readException throws any exception the service side wrote, so the caller sees it as
            // its own RemoteException or runtime exception.
            reply.readException();
            return reply;
        }
        finally
        {
            // Only the request parcel is recycled here, because the reply is still being read by
            // the caller.
            data.recycle();
        }
    }

    @Override
    public void registerCallback(IHRServiceCallback cb) throws RemoteException
    {
        call(1, cb, null).recycle();
    }

    @Override
    public void unregisterCallback(IHRServiceCallback cb) throws RemoteException
    {
        call(2, cb, null).recycle();
    }

    @Override
    public void connect(String address) throws RemoteException
    {
        call(3, null, address).recycle();
    }

    @Override
    public int getPid() throws RemoteException
    {
        Parcel reply = call(4, null, null);
        int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
