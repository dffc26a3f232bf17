package com.braretia.android.hr;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Readings HRService pushes to each registered client once a second.
 */
public interface IHRServiceCallback extends IInterface
{
    void onUpdate(int state, long lastMessageTime, int heartRate, int cadence, double averageSpeed,
            double breathRate, double skinTemperature, int battery, int errorCount) throws RemoteException;
}
