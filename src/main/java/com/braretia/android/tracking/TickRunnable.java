package com.braretia.android.tracking;

import android.util.Log;

/**
 * Counts a tick on the position manager and requests location updates again.
 */
class TickRunnable implements Runnable {
	
	final PositionManager owner;
	
	TickRunnable(PositionManager owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			// The count is incremented first, so a tick is counted even if the request throws.
			// Errors are logged.
			owner.restartCount++;
			owner.requestLocationUpdates();
		}
		catch (Throwable t) {
			Log.e("PositionManager", "Location update request failed", t);
		}
	}
}
