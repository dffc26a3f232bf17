/*
 * Applies messages from the connection to HRManager. what 1 maps the connection's state numbers
 * onto connectionState, what 2 passes received bytes to processData, what 4 stores the device
 * name, and what 5 and 6 set states 3 and 4.
 */
package com.braretia.android.hr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ManagerHandler extends Handler
{
    final HRManager manager;

    ManagerHandler(HRManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                Log.i("HRManager", "MESSAGE_STATE_CHANGE: " + msg.arg1);
                // Maps 0 and 1 to 0, 2 to 1 and 3 to 2. Any other value leaves the state
                // unchanged.
                switch (msg.arg1)
                {
                    case 0:
                    case 1:
                        manager.connectionState = 0;
                        break;
                    case 2:
                        manager.connectionState = 1;
                        break;
                    case 3:
                        manager.connectionState = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                byte[] readBuf = (byte[]) msg.obj;

                // arg1 carries the byte count. A parse exception, such as an index past the end of
                // a short buffer, is logged and the packet dropped rather than escaping
                // handleMessage.
                try
                {
                    manager.processData(readBuf, msg.arg1);
                }

                catch (Exception e)
                {
                    Log.e("HRManager", "read failed", e);
                }
                break;
            case 3:
                byte[] writeBuf = (byte[]) msg.obj;
                new String(writeBuf);
                break;
            case 4:
                // save the connected device's name
                manager.deviceName = msg.getData().getString("device_name");
                break;
            case 5:
                manager.connectionState = 3;
                Log.i("HRManager", msg.getData().getString("message"));
                break;
            case 6:
                // State 4 also increments errorCount, which ServiceHandler reports to callbacks.
                manager.connectionState = 4;
                manager.errorCount++;
                Log.i("HRManager", msg.getData().getString("message"));
                break;
            default:
                break;
        }
    }
}
