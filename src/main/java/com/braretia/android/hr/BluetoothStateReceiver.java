/*
 * Listens for adapter state broadcasts. When Bluetooth reports on while the service is waiting for
 * it and has not stopped, it clears the waiting flag and connects the paired strap.
 */
package com.braretia.android.hr;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connects the paired strap once Bluetooth, switched on by the service, reports it is on.
 */
class BluetoothStateReceiver extends BroadcastReceiver
{
    final HRService service;

    BluetoothStateReceiver(HRService service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra reads as ERROR, which never equals STATE_ON, so such intents do nothing.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON && service.enablingBluetooth && !service.stopped)
        {
            // The flag is cleared before connecting, so a repeated STATE_ON broadcast does not
            // start a second connect.
            service.enablingBluetooth = false;
            service.connectToPairedDevice();
        }
    }
}
