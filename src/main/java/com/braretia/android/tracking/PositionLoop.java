/*
 * While the owner is tracking, this loop turns strap timestamps into wall-clock time, adds speed
 * times elapsed time to a running distance, passes the connection state to the service and records
 * a point with no coordinates. Errors are logged so the loop keeps going.
 */
package com.braretia.android.tracking;

import android.util.Log;

/**
 * Thread that feeds heart rate monitor readings into the session once a second.
 */
class PositionLoop extends Thread {
	
	final PositionManager owner;
	
	PositionLoop(PositionManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		long last = 0;
		long offset = 0;
		double distance = 0;
		while (owner.tracking) {
			try {
				long timestamp = owner.track.heartRateMonitor.getTimestamp();
				double speed = owner.track.heartRateMonitor.getAverageSpeed();
				if (timestamp > 0) {
					if (offset == 0)
						offset = System.currentTimeMillis() - timestamp;
					timestamp += offset;
					if (last > 0) {
						// For example, 1000 ms apart, speedOffset 10 and speed 3.0 add 1.0 × 1.1 ×
						// 3.0 = 3.3.
						distance += ((timestamp - last) / 1000.0) * (((owner.track.speedOffset + 100) / 100.0) * speed);
					}
					last = timestamp;
					owner.hrmState = owner.track.heartRateMonitor.getConnectionState();
					owner.service.setHrmLevel(owner.hrmState);
					if (last > 0) {
						owner.track.addPoint(0.0, 0.0, 0, 0, timestamp, distance, true);
					}
				}
				owner.track.refreshIntervals();
			}
			catch (Throwable t) {
				Log.e("PositionManager", "Monitor reading failed", t);
			}
			try {
				sleep(1000);
			}
			catch (InterruptedException e) {
			}
		}
		Log.i("PositionManager", "Stopping");
	}
}
