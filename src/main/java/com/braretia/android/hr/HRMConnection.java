package com.braretia.android.hr;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.UUID;

/**
 * Connects to one strap at a time: ConnectThread opens the socket, then ReadThread reads it.
 * Reports to the handler (ManagerHandler): 1 state (arg1 0 none, 2 connecting, 3 connected),
 * 2 data read (arg1 bytes), 3 data written, 4 device name, 5 connection failed, 6 connection lost.
 */
public class HRMConnection
{
    /**
     * Serial port profile.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    final BluetoothAdapter adapter;
    final Handler handler;
    ConnectThread connectThread;
    private ReadThread readThread;

    public HRMConnection(BluetoothAdapter adapter, Handler handler)
    {
        this.adapter = adapter;
        this.handler = handler;
    }

    private void setState(int state)
    {
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    private void post(int what, String key, String value)
    {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Cancels the connect and read threads. No state is posted, so a failure reported just before
     * stays visible to the service tick, which retries from it.
     */
    synchronized void cancelThreads()
    {
        if (connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        if (readThread != null)
        {
            readThread.cancel();
            readThread = null;
        }
    }

    /**
     * secure is not used: ConnectThread picks the socket kind itself.
     */
    synchronized void connect(BluetoothDevice device, boolean secure)
    {
        cancelThreads();
        setState(2);
        connectThread = new ConnectThread(this, device);
        connectThread.start();
    }

    synchronized void connected(BluetoothSocket socket, BluetoothDevice device)
    {
        cancelThreads();
        post(4, "device_name", device.getName());
        setState(3);
        readThread = new ReadThread(this, socket);
        readThread.start();
    }

    synchronized void stop(Context context)
    {
        cancelThreads();
        setState(0);
    }

    void write(byte[] out)
    {
        ReadThread r;
        synchronized (this)
        {
            r = readThread;
        }
        if (r != null)
        {
            r.write(out);
        }
    }

    void connectionFailed()
    {
        post(5, "message", "Unable to connect device");
    }

    void connectionLost()
    {
        post(6, "message", "Device connection was lost");
    }
}
