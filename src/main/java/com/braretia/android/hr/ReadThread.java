/*
 * Owns one connected socket. The constructor takes its streams, run loops reading into a 1024-byte
 * buffer and posting each read as message 2, write sends commands and posts message 3, and cancel
 * closes the socket. Every way the loop ends reports a lost connection through the owner: end of
 * stream, a read error or the close from cancel.
 */
package com.braretia.android.hr;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Reads the connected socket and passes each read, one frame as the strap sends it, to the
 * owner's handler. Also writes the commands HRManager sends.
 */
class ReadThread extends Thread
{
    final HRMConnection owner;
    private final BluetoothSocket socket;
    private InputStream in;
    private OutputStream out;

    ReadThread(HRMConnection owner, BluetoothSocket socket)
    {
        super();
        this.owner = owner;
        this.socket = socket;
        try
        {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }
        catch (IOException e)
        {
            // On failure the stream fields stay null; run then fails at its first read and reports
            // the connection lost.
            Log.e("HRMConnection", "socket streams not available", e);
        }
    }

    @Override
    public void run()
    {
        setName("ReadThread");
        byte[] buffer = new byte[1024];
        try
        {
            while (true)
            {
                int bytes = in.read(buffer);
                if (bytes < 0)
                {
                    // read returns -1 at end of stream; throwing here routes it to the same
                    // lost-connection path as an error.
                    throw new IOException("end of stream");
                }
                // copyOf gives each message its own bytes, because the next read reuses the
                // buffer. For example, a 6-byte read posts a 6-byte array with arg1 6.
                owner.handler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
            }
        }
        catch (Exception e)
        {
            Log.e("HRMConnection", "disconnected", e);
            owner.connectionLost();
        }
    }

    void write(byte[] buffer)
    {
        try
        {
            out.write(buffer);
            // Message 3 is posted only after a write that did not throw.
            owner.handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
        }
        catch (Exception e)
        {
            Log.e("HRMConnection", "write failed", e);
        }
    }

    void cancel()
    {
        try
        {
            // Closing the socket also makes a blocked read in run throw, which ends that loop.
            socket.close();
        }
        catch (IOException e)
        {
            Log.e("HRMConnection", "close() of connected socket failed", e);
        }
    }
}
