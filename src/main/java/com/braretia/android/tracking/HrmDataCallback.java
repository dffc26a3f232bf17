/*
 * Receives monitor readings through the heart-rate service callback and copies each value into the
 * matching field of the HeartRateMonitor it was built with.
 */
package com.braretia.android.tracking;

import com.braretia.android.hr.HRServiceCallbackStub;

class HrmDataCallback
    extends HRServiceCallbackStub
{
    final HeartRateMonitor wrapper;

    HrmDataCallback(HeartRateMonitor hrmx)
    {
        super();
        wrapper = hrmx;
    }

    @Override
    public void onUpdate(int connectionState, long timestamp, int heartRate, int cadence, double averageSpeed, double breathRate, double skinTemperature, int battery, int errorCount)
    {
        // Each field is overwritten in turn with no other processing, so the monitor's fields hold
        // the values of the last update.
        wrapper.connectionState = connectionState;
        wrapper.timestamp = timestamp;
        wrapper.heartRate = heartRate;
        wrapper.cadence = cadence;
        wrapper.averageSpeed = averageSpeed;
        wrapper.breathRate = breathRate;
        wrapper.skinTemperature = skinTemperature;
        wrapper.battery = battery;
        wrapper.errorCount = errorCount;
    }
}
