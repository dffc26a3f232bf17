/*
 * Runs HRService's once-a-second loop. Each message 1 updates the retry counters and may reconnect
 * to a paired device. It then copies HRManager's state into the service, refreshing the
 * notification on a change, sends the current readings to every registered callback, and re-posts
 * itself after 1000 ms. The loop stops when onDestroy removes message 1 or when the process is
 * killed.
 */
package com.braretia.android.hr;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

class ServiceHandler extends Handler
{
    final HRService service;

    ServiceHandler(HRService service)
    {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg)
    {

        switch (msg.what)
        {
            case 1:
            {
                // Tests the state copied on the previous tick. States 3 and 4 count, and state 0
                // counts only once a streak has begun, so the initial 0 does not. State 1 neither
                // counts nor resets.
                if (service.connectionState == 3 ||
                    service.connectionState == 4 ||
                    (service.connectionState == 0 && service.reconnectCount > 0))
                {
                    service.disconnectCount++;
                    service.reconnectCount++;
                    Log.i("HRService", "Disconnected " + service.disconnectCount + " " + service.reconnectCount);

                    // disconnectCount climbs from 1 to 6; on the sixth counted tick it resets and
                    // a reconnect is attempted, and the next attempt comes six counted ticks
                    // later.
                    if (service.disconnectCount > 5)
                    {
                        service.disconnectCount = 0;

                        Log.i("HRService", "attempting reconnection");
                        PairedDevice device = HRManager.findPairedDevice();

                        if (device != null)
                        {
                            try
                            {
                                service.hrManager.connectTo(device);
                            }
                            catch (Exception e)
                            {
                                Log.e("HRService", "Connection failed", e);
                            }
                        }
                    }
                }
                else if (service.connectionState == 2)
                {
                    service.disconnectCount = 0;
                    service.reconnectCount = 0;
                }
                else
                {
                    if (service.disconnectCount > 0 || service.reconnectCount > 0)
                    {
                        Log.i("HRService", "Count " + service.disconnectCount + " " + service.reconnectCount);
                    }
                }

                if (service.connectionState != service.hrManager.connectionState)
                {
                    service.connectionState = service.hrManager.connectionState;
                    // Sound and vibration are used only after more than 90 counted ticks without a
                    // tick in state 2.
                    service.showNotification(service.reconnectCount > 90);
                }
                // beginBroadcast must be paired with finishBroadcast. The argument order must
                // match the read order in HRServiceCallbackStub.onTransact.
                int N = service.callbacks.beginBroadcast();
                for (int i = 0; i < N; i++)
                {
                    try
                    {
                        IHRServiceCallback cb = (IHRServiceCallback) service.callbacks.getBroadcastItem(i);
                        cb.onUpdate(service.connectionState, service.hrManager.lastMessageTime,
                                service.hrManager.heartRate,
                                service.hrManager.cadence,
                                service.hrManager.averageSpeed,
                                service.hrManager.breathRate,
                                service.hrManager.skinTemperature,
                                service.hrManager.battery,
                                service.hrManager.errorCount
                        );
                    }
                    catch (RemoteException e)
                    {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                service.callbacks.finishBroadcast();

                // Once 96 ticks have been counted since the last tick in state 2, the process is
                // killed before the message is re-posted.
                if (service.reconnectCount > 95)
                {
                    Log.e("HRService", "Killing process");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                sendMessageDelayed(obtainMessage(1), 1000);
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }
}
