package com.braretia.android.tracking;

import android.os.SystemClock;
import android.util.Log;

/**
 * Thread that queues a simulated location every five seconds.
 */
class LocationRecorder extends Thread {

	final PositionManager owner;
	private final SimulatedLocationSource source;
	
	LocationRecorder(PositionManager owner, SimulatedLocationSource source) {
		this.owner = owner;
		this.source = source;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		while (owner.tracking) {
			// Uses time since boot, independent of the simulated location's timestamp.
			owner.lastFixTime = SystemClock.elapsedRealtime();
			PositionManager.pendingLocations.add(source.nextLocation());
			if (owner.track.heartRateMonitor != null) {
				owner.track.heartRateMonitor.heartRate = source.heartRate;
				// Sensor A goes into the breath rate and sensor B into the sensor value.
				owner.track.heartRateMonitor.cadence = source.cadence;
				owner.track.heartRateMonitor.breathRate = source.breathRate;
				owner.track.heartRateMonitor.skinTemperature = source.skinTemperature;
			}
			try {
				// An interrupt only logs. The loop ends when tracking turns false, checked after
				// each five-second sleep.
				sleep(5000);
			}
			catch (InterruptedException e) {
				Log.e("PositionManager", "location queue", e);
			}
		}
		Log.i("PositionManager", "Stopping");
	}
}
