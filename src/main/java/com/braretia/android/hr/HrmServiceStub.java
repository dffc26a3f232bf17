/*
 * Dispatches incoming IHRService transactions. onTransact checks the token, reads the arguments in
 * the order HrmServiceProxy writes them and calls the abstract method a subclass supplies. It
 * writes a no-exception header before any result. asInterface gives a caller the object itself in
 * the same process or a proxy across processes, behind one interface.
 */
package com.braretia.android.hr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of IHRService; ServiceBinder implements the calls.
 */
public abstract class HrmServiceStub extends Binder
        implements IHRService
{
    public HrmServiceStub()
    {
        // attachInterface registers this object under the descriptor; queryLocalInterface finds it
        // there in asInterface for a same-process caller.
        attachInterface(this, "com.braretia.android.hr.IHRService");
    }

    /**
     * Returns the local object when the binder lives in this process, otherwise a proxy that
     * marshals each call.
     */
    public static IHRService asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.braretia.android.hr.IHRService");
        // The instanceof test keeps the cast from failing if some other object is registered under
        // that descriptor.
        if ((iin != null) && ((iin instanceof IHRService)))
        {
            return (IHRService) iin;
        }
        return new HrmServiceProxy(obj);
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
            // Descriptor query: replies with the interface name only.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.braretia.android.hr.IHRService");
                return true;
            case 1:
                // enforceInterface throws a SecurityException when the parcel's token differs, so
                // a mismatched caller fails before any argument is read.
                data.enforceInterface("com.braretia.android.hr.IHRService");
                registerCallback(HRServiceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.braretia.android.hr.IHRService");
                unregisterCallback(HRServiceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.braretia.android.hr.IHRService");
                connect(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.braretia.android.hr.IHRService");
                int _result = getPid();
                reply.writeNoException();
                // The int follows the header, matching HrmServiceProxy.getPid, which calls
                // readException and then readInt.
                reply.writeInt(_result);
                return true;
        }
        // Any other code goes to Binder.onTransact, which handles the system codes and returns
        // false for the rest.
        return super.onTransact(code, data, reply, flags);
    }
}
