/*
 * Keeps the latest heart rate strap readings in volatile fields so that other threads can write
 * them and readers always see fresh values. Binding starts a connection to the app's own
 * IHRService through a connection object and a callback object, both built with this monitor.
 * unbindHrService does real work only after bindHrService has set the bound flag. stop hands
 * shutdown to a separate thread, and getDisplayValue scales the average speed by a settable
 * multiplier.
 */
package com.braretia.android.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.hr.HRManager;
import com.braretia.android.hr.IHRService;
import com.braretia.android.hr.IHRServiceCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Speed;

public class HeartRateMonitor {
	
	/**
	 * Connection status strings for HRM
	 */
	public static int[] statusStrings = {
		R.string.hrm_not_connected,
		R.string.hrm_connecting,
		R.string.hrm_connected,
		R.string.hrm_connection_failed,
		R.string.hrm_connection_lost
	};
	public volatile int connectionState = 0;
	public volatile int heartRate;
	public volatile long timestamp;
	public volatile int battery;
	public volatile int cadence;
	public volatile double breathRate;
	public volatile double skinTemperature;
	public volatile int errorCount;
	volatile double averageSpeed;
	IHRService service = null;
	private boolean bound;
	private ServiceConnection connection = new HrmServiceConnection(this);
	IHRServiceCallback serviceCallback = new HrmDataCallback(this);
	Context context;
	

	public HeartRateMonitor(Context context) {
		this.context = context;
	}
	
	/**
	 * @return true for SDK versions above 4
	 */
	public static boolean isSdkSupported() {
		boolean supported = false;
		try {
			// Build.VERSION.SDK is a string, so for example "8" gives true and "4" gives false; a
			// string that does not parse leaves the result false.
			supported = (Integer.parseInt(Build.VERSION.SDK) > 4);
		}
		catch (Throwable t) {
		}
		return supported;
	}
	
	/**
	 * @return true if a paired device is found
	 */
	public static boolean isServiceRunning() {
		return HRManager.findPairedDevice() != null;
	}
	
	/**
	 * Unregisters the callback from the service and unbinds from it.
	 */
	final void unbindHrService() {
		// The bound flag keeps unbindService from being called when no bind was made, and a second
		// call does nothing.
		if (bound) {
			if (this.service != null) {
				try {
					this.service.unregisterCallback(serviceCallback);
				}
				catch (RemoteException e) {
				}
			}
			context.unbindService(this.connection);
			bound = false;
			Log.i("WrapHRM", "unbinding");
		}
	}

	/**
	 * @return connection state of the Hrm
	 */
	public int getConnectionState() {
		return connectionState;
	}
	
	public double getAverageSpeed() {
		return averageSpeed;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
	
	public void stop() {
		new HrmStopThread(this).start();
	}
	
	public void bindHrService() {
		// setPackage limits the intent to this app's own package; bound is set whatever
		// bindService returns.
		this.context.bindService(new Intent(IHRService.class.getName()).setPackage(this.context.getPackageName()), this.connection, Context.BIND_AUTO_CREATE);
		bound = true;
		Log.i("WrapHRM", "binding");
	}

	/**
	 * The default of 1.0 shows the strap's speed unchanged.
	 */
	private double multiplier = 1.0;

	public void setMultiplier(double multiplier) {
		this.multiplier = multiplier;
	}

	/**
	 * The strap's speed times the multiplier, in the user's units.
	 */
	public String getDisplayValue() {
		// For example, an average speed of 3.0 with a multiplier of 1.1 is formatted as 3.3 in the
		// unit chosen for this context.
		return Speed.formatWithUnit(getAverageSpeed() * multiplier, AppPrefs.getUnitIndexForContext(context));
	}
}
