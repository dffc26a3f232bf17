package com.braretia.android.tracking;

import com.braretia.android.hr.HRServiceCallbackStub;

/**
 * Each callback overwrites every reading field on the monitor without locking. Nothing is queued.
 */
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
    public void onUpdate(int connectionState, long timestamp, int heartRate, int rrInterval, double calories, double speed, double distance, int sequence, int cadence)
    {
        wrapper.connectionState = connectionState;
        wrapper.timestamp = timestamp;
        wrapper.heartRate = heartRate;
        wrapper.rrInterval = rrInterval;
        wrapper.calories = calories;
        wrapper.speed = speed;
        wrapper.distance = distance;
        wrapper.sequence = sequence;
        wrapper.cadence = cadence;
    }
}
