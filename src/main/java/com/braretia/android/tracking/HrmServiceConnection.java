/*
 * Connects the monitor to the bound heart-rate service. On connect it wraps the binder, stores it
 * in the owner and registers the owner's callback. On disconnect it clears the stored service.
 */
package com.braretia.android.tracking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.braretia.android.hr.HrmServiceStub;

class HrmServiceConnection implements ServiceConnection {
	final HeartRateMonitor owner;

	HrmServiceConnection(HeartRateMonitor monitor) {
		owner = monitor;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		owner.service = HrmServiceStub.asInterface(binder);
		try {
			// A RemoteException here is ignored, so the service stays stored and the connection is
			// still logged.
			owner.service.registerCallback(owner.serviceCallback);
		} catch (RemoteException ex) {
		}

		Log.i("WrapHRM", "remote service connected");
	}


	@Override
	public void onServiceDisconnected(ComponentName className) {
		owner.service = null;
		Log.i("WrapHRM", "remote service disconnected");
	}
}
