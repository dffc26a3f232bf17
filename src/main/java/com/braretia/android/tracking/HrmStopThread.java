/*
 * Runs the owner's unbindHrService on its own thread and logs any exception instead of letting it
 * escape the thread.
 */
package com.braretia.android.tracking;

import android.util.Log;

class HrmStopThread
    extends Thread
{
    final HeartRateMonitor owner;

    HrmStopThread(HeartRateMonitor hrmx)
    {
        super();
        owner = hrmx;
    }

    @Override
    public void run()
    {
        try
        {
            owner.unbindHrService();
        }
        catch (Exception e)
        {
            Log.e("WrapHRM", "stop failed", e);
        }
    }
}
