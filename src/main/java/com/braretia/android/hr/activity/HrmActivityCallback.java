/*
 * Copies state, heart rate and battery from each update into HRMActivity's fields and ignores the
 * other readings.
 */
package com.braretia.android.hr.activity;

import com.braretia.android.hr.HRServiceCallbackStub;

/**
 * Keeps the readings HRMActivity shows; HrmUpdateTask puts them on screen.
 */
class HrmActivityCallback extends HRServiceCallbackStub {

	final HRMActivity activity;

	HrmActivityCallback(HRMActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onUpdate(int state, long lastMessageTime, int heartRate, int cadence, double averageSpeed,
			double breathRate, double skinTemperature, int battery, int errorCount) {
		// Only plain fields change here, and views are updated later from them.
		activity.sensorState = state;
		activity.bpm = heartRate;
		activity.percent = battery;
	}
}
