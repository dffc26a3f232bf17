/*
 * Keeps a heart rate monitor connected, serves its readings to bound clients and shows the
 * connection status in an ongoing notification. onCreate registers a Bluetooth state receiver,
 * takes a partial wake lock and creates HRManager and its connection. It then connects to a paired
 * device if Bluetooth is on, or enables Bluetooth otherwise. Last, it posts message 1, which
 * starts ServiceHandler's once-a-second loop that retries connections, refreshes the notification
 * and pushes readings to callbacks. onDestroy stops that loop and releases what onCreate took.
 */
package com.braretia.android.hr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.braretia.android.hr.activity.HRMActivity;
import com.braretia.android.tracking.HeartRateMonitor;
import com.braretia.android.ui.activity.lite.R;

public class HRService extends Service
{
    /**
     * Filled through ServiceBinder, broadcast to by ServiceHandler each tick, and killed in
     * onDestroy.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();
    /**
     * HRManager's state as copied on the last ServiceHandler tick. It indexes
     * HeartRateMonitor.statusStrings and picks the icon.
     */
    int connectionState = 0;
    boolean enablingBluetooth = true;
    boolean stopped = false;
    private final BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

    HRManager hrManager;
    BluetoothAdapter bluetoothAdapter = null;
    private NotificationManager notificationManager;
    private final Handler handler = new ServiceHandler(this);
    private final HrmServiceStub binder = new ServiceBinder(this);
    /**
     * Counters driven by ServiceHandler to space out reconnect attempts and to decide when to
     * alert and when to kill the process.
     */
    int disconnectCount = 0;
    int reconnectCount = 0;
    PowerManager.WakeLock wakeLock;

    /**
     * Always uses id 10, the same id onDestroy cancels, so each call replaces the one
     * notification. connectionState must be a valid index into statusStrings. Only state 2 shows
     * the connected icon.
     */
    final void showNotification(boolean makeSound)
    {
        Resources res = getResources();
        CharSequence contentTitle = res.getString(R.string.heart_rate_monitor_connection);
        String contentText = res.getString(HeartRateMonitor.statusStrings[connectionState]);

        int drawable = R.drawable.zephyr_disconnected;

        if (connectionState == 2)
        {
            drawable = R.drawable.zephyr_connected;
        }

        Notification notification = new Notification(drawable,
                contentText,
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Uses the packaged alarm sound, or the default tone if building that Uri throws.
        // Vibration is added in either case.
        if (makeSound)
        {
            try
            {
                notification.sound =
                        Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm_2);
            }
            catch (Exception e)
            {
                // Ring the default notification tone.
                notification.defaults|= android.app.Notification.DEFAULT_SOUND;
            }
            notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
        }

        Intent intent = new Intent(this, HRMActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
        notificationManager.notify(10, notification);
    }

    final void connectToPairedDevice()
    {
        PairedDevice device = HRManager.findPairedDevice();
        if (device != null)
        {
            hrManager.connectTo(device);
        }
    }

    /**
     * Creates at most one lock and acquires it only when it is not already held, so repeated calls
     * hold a single acquisition. Runtime failures are logged, not thrown.
     */
    public void acquireWakeLock()
    {
        try
        {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (pm == null)
            {
                Log.e("HRService", "Power manager not found!");
                return;
            }
            if (wakeLock == null)
            {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HRService");
                if (wakeLock == null)
                {
                    Log.e("HRService", "Could not create wake lock (null).");
                    return;
                }
            }
            if (!wakeLock.isHeld())
            {
                wakeLock.acquire();
                if (!wakeLock.isHeld())
                {
                    Log.e("HRService", "Could not acquire wake lock.");
                }
            }
        }
        catch (RuntimeException e)
        {
            Log.e("HRService", "Caught unexpected exception: " + e.getMessage(), e);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Return the interface
        if (IHRService.class.getName().equals(intent.getAction()))
        {
            return binder;
        }

        return null;
    }

    @Override
    public void onCreate()
    {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        HRService.this.registerReceiver(stateReceiver, filter);

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        showNotification(false);

        acquireWakeLock();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // startConnection must come before connectToPairedDevice, whose connect goes through the
        // connection created here.
        hrManager = new HRManager(HRService.this);
        hrManager.startConnection(bluetoothAdapter);

        // When Bluetooth is off, it is only enabled here and no connection is attempted.
        if (!bluetoothAdapter.isEnabled())
        {
            bluetoothAdapter.enable();
            enablingBluetooth = true;
        }
        else
        {
            connectToPairedDevice();
        }

        // Starts the ServiceHandler loop, which re-posts itself every second.
        handler.sendEmptyMessage(1);

    }

    @Override
    public void onDestroy()
    {
        // removeMessages(1) ends the loop before the connection is stopped and the wake lock
        // released.
        stopped = true;
        HRService.this.unregisterReceiver(stateReceiver);
        handler.removeMessages(1);
        notificationManager.cancel(10);
        if (hrManager != null)
        {
            hrManager.stopConnection(HRService.this);
        }
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
        }
        callbacks.kill();
    }


}
