/*
 * Picks a device. onCreate fills the paired list from the bonded devices and registers
 * DeviceFoundReceiver to add scan results to newDevices. The scan button starts discovery through
 * startDiscovery. Tapping either list stops discovery, takes the address from the end of the entry
 * and finishes with it as the result.
 */
package com.braretia.android.hr.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braretia.android.ui.activity.lite.R;

/**
 * Lists the paired devices, and after a scan the devices found nearby. A tapped entry is
 * returned to the caller as EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	BluetoothAdapter adapter;
	/**
	 * Package-private so DeviceFoundReceiver can add entries to it.
	 */
	ArrayAdapter<String> newDevices;
	private final DeviceFoundReceiver receiver = new DeviceFoundReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Any exit without a tap leaves the caller with RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		findViewById(R.id.scanButton).setOnClickListener(new DeviceListClickListener(this));

		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		newDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView pairedList = (ListView) findViewById(R.id.pairedDevices);
		pairedList.setAdapter(pairedDevices);
		pairedList.setOnItemClickListener(this);
		ListView newList = (ListView) findViewById(R.id.newDevices);
		newList.setAdapter(newDevices);
		newList.setOnItemClickListener(this);

		// Registered only after newDevices exists, so the receiver never adds to a null field;
		// onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

		adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter the paired list simply stays empty.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				// The entry format is name, newline, address; onItemClick depends on the address
				// coming last.
				pairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// Stops any scan still running when the screen closes.
			adapter.cancelDiscovery();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	void startDiscovery() {
		findViewById(R.id.newDevicesTitle).setVisibility(View.VISIBLE);
		// A running scan is cancelled first so discovery starts over.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		adapter.cancelDiscovery();
		// Each entry ends with the 17-character address.
		String info = (String) parent.getItemAtPosition(position);
		// For the entry "Strap\n00:11:22:33:44:55", length minus 17 lands on the first address
		// digit, giving "00:11:22:33:44:55".
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17)));
		finish();
	}
}
