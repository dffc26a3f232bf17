package com.braretia.android.hr.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Adds each device a scan finds, unless already paired, to the activity's list of new devices.
 */
class DeviceFoundReceiver extends BroadcastReceiver {

	final DeviceListActivity activity;

	DeviceFoundReceiver(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
			activity.newDevices.add(device.getName() + "\n" + device.getAddress());
		}
	}
}
