package com.braretia.android.hr;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Opens an RFCOMM socket to one device on its own thread, because connect() blocks. Hands the
 * socket to the owner on success.
 */
class ConnectThread extends Thread
{
    private final BluetoothDevice device;
    final HRMConnection owner;
    private BluetoothSocket socket;

    public ConnectThread(HRMConnection owner, BluetoothDevice device)
    {
        super();
        this.owner = owner;
        this.device = device;
    }

    /**
     * Closing the socket makes a blocked connect() throw, which sends run() down its failure path.
     * Does nothing if run() has not created the socket yet.
     */
    public void cancel()
    {
        Log.i("HRMConnection", "cancel called on connecting thread");
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            Log.e("HRMConnection", "close() of connect socket failed", e);
        }
    }

    @Override
    public void run()
    {
        Log.i("HRMConnection", "Starting mConnectThread");
        setName("ConnectThread");

        BluetoothSocket tmp = null;

        try
        {
            // First tries createRfcommSocket(int) on channel 1 by reflection, since it is not
            // public API. Any exception from the lookup or the call falls back to the UUID-based
            // socket.
            Method m = device.getClass().getMethod(
                    "createRfcommSocket", new Class[]{int.class});

            tmp = (BluetoothSocket) m.invoke(device, 1);
        }
        catch (Exception e1)
        {
            try
            {
                tmp = device.createRfcommSocketToServiceRecord(HRMConnection.SPP_UUID);
            }
            catch (Exception e)
            {
                tmp = null;
                Log.e("HRMConnection", "createRfcommSocket() failed", e1);
                Log.e("HRMConnection", "createRfcommSocketToServiceRecord() failed", e);
            }
        }

        socket = tmp;

        // stop discovery
        if (owner.adapter.isDiscovering())
        {
            owner.adapter.cancelDiscovery();
        }

        // Both creation methods failed: reported and the threads cancelled as for a failed connect().
        if (socket == null)
        {
            Log.i("HRMConnection", "bluetooth connection failed, try 2 ways");
            owner.connectionFailed();
            owner.cancelThreads();
        }
        else
        {
            // Make a connection to the BluetoothSocket
            try
            {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                socket.connect();
            }
            catch (IOException e)
            {
                Log.e("HRMConnection", "connecting failed", e);
                // Failure is reported before the socket is closed and the owner's threads cancelled.
                owner.connectionFailed();
                // Close the socket
                try
                {
                    socket.close();
                }
                catch (IOException e2)
                {
                    Log.e("HRMConnection", "unable to close() socket during connection failure", e2);
                }
                owner.cancelThreads();
                return;
            }

            // Reset the ConnectThread because we're done
            synchronized (owner)
            {
                // Cleared under the owner's lock before connected() is called.
                owner.connectThread = null;
            }

            // Start the connected thread
            owner.connected(socket, device);
        }
    }
}
