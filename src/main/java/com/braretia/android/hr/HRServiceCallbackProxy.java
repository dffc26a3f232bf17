/*
 * Marshals one callback call. onUpdate writes the interface token and its nine arguments into a
 * pooled parcel, then sends them to the remote binder as one-way transaction 1, so the service is
 * not held up by a slow client.
 */
package com.braretia.android.hr;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of IHRServiceCallback for a binder in another process. The write order matches
 * the read order in HRServiceCallbackStub.
 */
class HRServiceCallbackProxy implements IHRServiceCallback
{
    private final IBinder remote;

    HRServiceCallbackProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder()
    {
        // Returns the wrapped binder, which HrmServiceProxy.call writes when this callback is
        // registered or unregistered.
        return remote;
    }

    @Override
    public void onUpdate(int state, long lastMessageTime, int heartRate, int cadence, double averageSpeed,
            double breathRate, double skinTemperature, int battery, int errorCount) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.braretia.android.hr.IHRServiceCallback");
            // The types go in the order int, long, int, int, double, double, double, int, int.
            // Reordering or retyping any one of them shifts every later read on the other side.
            data.writeInt(state);
            data.writeLong(lastMessageTime);
            data.writeInt(heartRate);
            data.writeInt(cadence);
            data.writeDouble(averageSpeed);
            data.writeDouble(breathRate);
            data.writeDouble(skinTemperature);
            data.writeInt(battery);
            data.writeInt(errorCount);
            // The stub writes no reply.
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
            // Recycling in finally returns the pooled parcel even when transact throws.
            data.recycle();
        }
    }
}
