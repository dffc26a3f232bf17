/*
 * Binder handed to clients by HRService.onBind. It adds and removes update callbacks in the
 * service's list and starts connections on request, working directly on the service's fields.
 */
package com.braretia.android.hr;

import android.bluetooth.BluetoothAdapter;

class ServiceBinder extends HrmServiceStub
{
    final HRService service;

    ServiceBinder(HRService service)
    {
        this.service = service;
    }

    @Override
    public int getPid()
    {
        return android.os.Process.myPid();
    }

    @Override
    public void registerCallback(IHRServiceCallback cb)
    {
        // A null callback is ignored.
        if (cb != null)
        {
            service.callbacks.register(cb);
        }
    }

    @Override
    public void connect(String address)
    {
        // skip while already connecting (1) or connected (2)
        if (service.hrManager.connectionState != 1 && service.hrManager.connectionState != 2)
        {
            // If Bluetooth is off and not turning on, it is enabled and this request's address is
            // dropped. While the adapter is turning on, connectToAddress runs anyway.
            if (!service.bluetoothAdapter.isEnabled() && service.bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON)
            {
                service.bluetoothAdapter.enable();
                service.enablingBluetooth = true;
            }
            else
            {
                service.hrManager.connectToAddress(address);
            }
        }
    }

    @Override
    public void unregisterCallback(IHRServiceCallback cb)
    {
        if (cb != null)
        {
            service.callbacks.unregister(cb);
        }
    }
}
