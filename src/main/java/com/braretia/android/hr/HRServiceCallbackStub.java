/*
 * Receiving side of the IHRServiceCallback binder interface. A client subclasses it to implement
 * onUpdate, and each incoming transaction passes through onTransact, which unpacks the parcel and
 * calls onUpdate. asInterface turns an IBinder into an IHRServiceCallback: it returns the local
 * object when the binder lives in this process, and wraps it in HRServiceCallbackProxy otherwise.
 */
package com.braretia.android.hr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HRServiceCallbackStub extends Binder
        implements IHRServiceCallback
{
    public HRServiceCallbackStub()
    {
        // Registers this object under the descriptor, so queryLocalInterface in asInterface finds
        // it directly. The string must match the one enforceInterface checks in onTransact.
        attachInterface(this, "com.braretia.android.hr.IHRServiceCallback");
    }

    /**
     * A null binder gives null.
     */
    public static IHRServiceCallback asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.braretia.android.hr.IHRServiceCallback");
        if ((iin != null) && ((iin instanceof IHRServiceCallback)))
        {
            return (IHRServiceCallback) iin;
        }
        return new HRServiceCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        switch (code)
        {
            // Interface queries are answered with the descriptor. Any code other than 1 is passed
            // to Binder.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.braretia.android.hr.IHRServiceCallback");
                return true;
            case 1:
                // The read order must match the sender exactly: int, long, two ints, three
                // doubles, two ints. These are state, time, heart rate, cadence, speed, breath
                // rate, skin temperature, battery and error count, as ServiceHandler passes them. No
                // reply is written.
                data.enforceInterface("com.braretia.android.hr.IHRServiceCallback");
                int _arg0 = data.readInt();
                long _arg1 = data.readLong();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                double _arg4 = data.readDouble();
                double _arg5 = data.readDouble();
                double _arg6 = data.readDouble();
                int _arg7 = data.readInt();
                int _arg8 = data.readInt();
                onUpdate(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
