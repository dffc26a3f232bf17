/*
 * Turns raw Bluetooth packets from three kinds of heart rate monitor into readings kept in public
 * fields. Packets arrive through ManagerHandler, which calls processData. deviceType, set by
 * connectTo or connectToAddress, picks one of three parsers. For type 1, processData also writes
 * init and poll packets back over the connection. The parsers overwrite heartRate, battery,
 * cadence, averageSpeed and the other readings and stamp lastMessageTime, and HRService's
 * ServiceHandler reads these fields once a second. startConnection must run before
 * connectToAddress, because connecting goes through the HRMConnection that it creates.
 */
package com.braretia.android.hr;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.braretia.metrics.Speed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HRManager
{
    /**
     * Outgoing packets, built once when the class loads. Each is STX, a type byte, one or two
     * content bytes, a checksum byte from updateCrc started at 0, and ETX. processData writes
     * initPacket and pollPacket to type 1 devices.
     */
    static final byte[] sessionPacket = new byte[6];
    static final byte[] initPacket = new byte[6];
    static final byte[] pollPacket = new byte[5];

    static
    {
        sessionPacket[0] = 2; // STX
        sessionPacket[1] = (byte) 0x90;
        sessionPacket[2] = 0x1;
        sessionPacket[3] = 1;
        sessionPacket[4] = (byte) updateCrc(0, 1);
        sessionPacket[5] = 3; // ETX

        initPacket[0] = 2; // STX
        initPacket[1] = (byte) 0x14;
        initPacket[2] = 0x1;
        initPacket[3] = 1;
        initPacket[4] = (byte) updateCrc(0, 1);
        initPacket[5] = 3; // ETX

        pollPacket[0] = 2; // STX
        pollPacket[1] = (byte) 0x23;
        pollPacket[2] = 0x00;
        pollPacket[3] = (byte) updateCrc(0, 0);
        pollPacket[4] = (byte) 0x3;
    }

    /**
     * Latest readings, written by the parsers and read by ServiceHandler. Each keeps its last
     * value until a parser overwrites it. lastMessageTime is in SystemClock.elapsedRealtime()
     * milliseconds.
     */
    public long lastMessageTime;
    /**
     * Set by ManagerHandler: 0, 1 or 2 from connection state changes, and 3 or 4 from its messages
     * 5 and 6.
     */
    public int connectionState;
    public int heartRate;
    public int cadence;
    public int lastStrideCount;
    public double averageSpeed;
    public double breathRate;
    public double skinTemperature;
    public int battery;
    public int errorCount;
    /**
     * The last five speeds in m/s, oldest first. They start at 0, so averageSpeed stays low until
     * five stride messages have arrived.
     */
    double speedSample1, speedSample2, speedSample3, speedSample4, speedSample5;
    /**
     * StrideSample entries, each holding the running stride total and its time, used for cadence.
     * The list never holds more than 21 entries.
     */
    public Vector strideSamples = new Vector();
    public int totalStrides = 0;
    public String deviceName = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private HRMConnection connection = null;
    /**
     * 0 selects the stride parser, 1 the message 20 and reply handling, and 2 the Polar parser.
     * connectToAddress sets it from the device name prefix: HXM, BH or Polar.
     */
    int deviceType = 0;
    private Context context;
    private final Handler handler = new ManagerHandler(this);
    /**
     * Pace the type 1 traffic: pollCounter spaces out poll packets, and initSent makes the init
     * packet go out once per BH connection.
     */
    int pollCounter = 0;
    boolean initSent = false;

    /**
     * Java bytes are signed, so masking is needed before comparing or checksumming; for example,
     * (byte) 0xF0 becomes 240.
     */
    static int toUnsigned(byte val)
    {
        return val & 0xFF;
    }

    /**
     * A null adapter, on hardware without Bluetooth, is only logged here.
     */
    public HRManager(Context context)
    {
        Log.i("HRManager", "Creating HRManager");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.context = context;
        if (bluetoothAdapter == null)
        {
            Log.e("HRManager", "Not Supported");
        }
    }

    /**
     * One byte step of a right-shifting CRC: the byte is XORed in, then over eight rounds the
     * value shifts right and is XORed with 0x8C whenever the bit shifted out was 1. Callers start
     * at 0 and feed bytes in order. With crc and b in 0..255 the result stays in 0..255; for
     * example, updateCrc(0, 1) traces to 0x5E.
     */
    public static int updateCrc(int crc, int b)
    {

        crc = crc ^ b;

        for (int i = 0; i < 8; ++i)
        {
            if ((crc & 0x00000001) == 1)
            {
                crc = (crc >> 1) ^ 0x8C;
            }
            else
            {
                crc = crc >> 1;
            }
        }

        return crc;
    }

    /**
     * Picks one bonded device by name prefix, preferring BH, then HXM, then Polar. Names starting
     * with Polaroid are skipped, and a device with no name is filed under HXM as "unknown". Within
     * one key, put overwrites, so the device seen last in the bonded set's iteration order wins.
     * Returns null with no adapter or no match.
     */
    public static PairedDevice findPairedDevice()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null)
        {
            Set<BluetoothDevice> alreadyPairedBTDevices = bluetoothAdapter.getBondedDevices();

            Map<String,PairedDevice> devices = new HashMap<String,PairedDevice>();

            for (BluetoothDevice device : alreadyPairedBTDevices)
            {
                Log.i("HRManager", "device " + device.getName());
                // zephyr device name starts with HXM

                if (device.getName() == null)
                {
                    PairedDevice r = new PairedDevice();
                    r.setAddress(device.getAddress());
                    r.setName("unknown");
                    devices.put("HXM", r);
                }
                else
                {
                    if (device.getName().startsWith("BH Z"))
                    {
                        PairedDevice r = new PairedDevice();
                        r.setAddress(device.getAddress());
                        r.setName(device.getName());
                        devices.put("BH", r);
                    }
                    else if (device.getName().startsWith("HXM"))
                    {
                        PairedDevice r = new PairedDevice();
                        r.setAddress(device.getAddress());
                        r.setName(device.getName());
                        devices.put("HXM", r);
                    }
                    else if (!device.getName().startsWith("Polaroid") && device.getName().startsWith("Polar"))
                    {
                        PairedDevice r = new PairedDevice();
                        r.setAddress(device.getAddress());
                        r.setName(device.getName());
                        devices.put("Polar", r);
                    }
                }
            }

            if (devices.containsKey("BH"))
            {
                return devices.get("BH");
            }
            else if (devices.containsKey("HXM"))
            {
                return devices.get("HXM");
            }
            else if (devices.containsKey("Polar"))
            {
                return devices.get("Polar");
            }
            return null;
        }
        return null;
    }

    /**
     * Reads a signed 16-bit little-endian value from offset and offset + 1. For example, bytes
     * 0x10 0x27 give 10000, and a second byte of 0x80 or more gives a negative result. wrap throws
     * IndexOutOfBoundsException if fewer than two bytes remain.
     */
    public static int readShort(byte[] array, int offset)
    {
        // order of these is lsb first
        ByteBuffer buff = ByteBuffer.wrap(array, offset, 2);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        return buff.getShort();


    }

    /**
     * Stride message check: the CRC of bytes 2 to 56 must equal byte 57, so the packet needs at
     * least 58 bytes.
     */
    public static boolean isChecksumValidFromByte2(byte[] packet)
    {
        int crc = 0;
        for (int i = 2; i < 57; i++)
        {
            crc = updateCrc(crc, toUnsigned(packet[i]));
        }
        return (crc == toUnsigned(packet[57]));
    }

    /**
     * Message 20 check: the CRC of bytes 3 to 55 must equal byte 56.
     */
    public static boolean isChecksumValidFromByte3(byte[] packet)
    {
        int crc = 0;
        for (int i = 3; i < 56; i++)
        {
            crc = updateCrc(crc, toUnsigned(packet[i]));
        }
        return (crc == toUnsigned(packet[56]));
    }

    /**
     * Synchronized and created at most once, so later calls do nothing. If construction throws,
     * the failure is logged and connection stays null.
     */
    public synchronized void startConnection(BluetoothAdapter adapter)
    {
        if (connection == null)
        {
            try
            {
                connection = new HRMConnection(adapter, this.handler);
            }
            catch (Exception e)
            {
                Log.e("HRManager", "init failed", e);
            }
        }
    }

    public void stopConnection(Context context)
    {
        try
        {
            if (connection != null)
            {
                connection.stop(context);
            }
        }
        catch (Exception e)
        {
            Log.e("HRManager", "stop failed", e);
        }
        Log.e("HRManager", "stop method called on HRManager");
    }

    /**
     * The type taken from PairedDevice is overwritten in connectToAddress whenever the device name
     * matches a known prefix.
     */
    public void connectTo(PairedDevice device)
    {
        deviceType = device.getType();
        connectToAddress(device.getAddress());
    }

    /**
     * A name with no known prefix keeps the previous deviceType and connects with secure false. A
     * failed connect, including one where startConnection never created a connection, is only
     * logged.
     */
    public void connectToAddress(String address)
    {
        BluetoothDevice iDevice = bluetoothAdapter.getRemoteDevice(address);
        String deviceName = iDevice.getName();
        if (deviceName == null)
        {
            deviceName = "";
        }
        boolean secure = false;
        if (deviceName.startsWith("HXM"))
        {
            deviceType = 0;
            secure = false;
        }
        else if (deviceName.startsWith("Polar"))
        {
            deviceType = 2;
            secure = true;
        }
        else if (deviceName.startsWith("BH"))
        {
            deviceType = 1;
            secure = false;
            initSent = false;
        }

        try
        {
            connection.connect(iDevice, secure);
        }
        catch (Exception e)
        {
            Log.e("HRManager", "connect failed", e);
        }
    }

    /**
     * Only message type 0x35 with ETX 6 or 3 updates readings. A heart rate of 0 leaves all
     * readings unchanged but still refreshes lastMessageTime. Breath rate and skin temperature are in
     * tenths, e.g. raw 152 is 15.2.
     */
    public void parseMessage20(byte[] packet)
    {
        int msgType = packet[2] & 0xFF;
        int etx = packet[57] & 0xFF;

        if (!isChecksumValidFromByte3(packet))
        {
            Log.i("HRManager", "Msg 20 - bad checksum");
        }
        else
        {
            if (msgType == 0x35 && (etx == 6 || etx == 3))
            {
                int newHeartRate = readShort(packet, 12);
                if (newHeartRate > 0)
                {
                    heartRate = newHeartRate;
                    breathRate = readShort(packet, 14) / 10.0;
                    skinTemperature = readShort(packet, 16) / 10.0;
                    battery = packet[54] & 0xFF;
                }
                Log.i("HRManager", "hr " + heartRate + " br " + breathRate + " st " + skinTemperature);
                lastMessageTime = SystemClock.elapsedRealtime();
            }
            else
            {
                Log.i("HRManager", "Message 20 " + msgType + " etx " + etx);
            }
        }


    }

    /**
     * msgSize is passed on only to the Polar parser. Type 0 packets reach the stride parser only
     * when their first byte is 38. Type 1 dispatches on byte 1, and for the 0x14 and 0x90 replies
     * a 6 in byte 4 is logged as accepted.
     */
    public void processData(byte[] readBuf, int msgSize)
    {
        int stx = readBuf[0] & 0xFF;

        if (deviceType == 0)
        {
            if (stx == 38)
            {
                parseStrideMessage(readBuf);
            }
        }
        else if (deviceType == 1)
        {

            if ((readBuf[1] & 0xFF) == 0x20)
            {
                parseMessage20(readBuf);
            }
            else if ((readBuf[1] & 0xFF) == 0x14)
            {
                if ((readBuf[4] & 0xFF) == 6)
                {
                    Log.i("14 Packet", "ACCEPTED");
                }
                else
                {
                    Log.i("14 Packet", "REJECTED");
                }
            }
            else if (readBuf[1] == (byte) 0x90)
            {
                if ((readBuf[4] & 0xFF) == 6)
                {
                    Log.i("90 Packet", "ACCEPTED");
                }
                else
                {
                    Log.i("90 Packet", "REJECTED");
                }
            }
            else
            {
                Log.i("UNKNOWN PACKET", "" + (readBuf[1] & 0xFF));
            }

            // Every type 1 packet counts, whatever its kind. From 0, the first poll goes out on
            // the fourth packet; the counter is then reset and incremented to 1, so each later
            // poll follows three packets after the previous one.
            if (pollCounter > 2)
            {
                pollCounter = 0;
                connection.write(pollPacket);
            }
            pollCounter++;

            // The init packet goes out once, after the first packet of a BH connection;
            // connectToAddress clears initSent.
            if (!initSent)
            {
                initSent = true;
                connection.write(initPacket);
            }
        }
        else if (deviceType == 2)
        {
            parsePolarMessage(readBuf, msgSize);
        }
    }

    /**
     * Byte 1 holds the message type and byte 58 the ETX. Only type 0x37 with ETX 3 and a valid
     * checksum changes any reading.
     */
    public synchronized void parseStrideMessage(byte[] packet)
    {
        int msgType = packet[1] & 0xFF;
        int etx = packet[58] & 0xFF;
        byte chksum = packet[57];

        if (!isChecksumValidFromByte2(packet))
        {
            Log.i("HRManager", "bad checksum " + (chksum & 0xFF));
        }
        else
        {
            if (msgType == 0x37 && etx == 3)
            {
                battery = packet[10] & 0xFF;
                int strideHR = packet[11] & 0xFF;
                // Battery is always taken, but a heart rate outside 31 to 208 keeps the previous
                // value.
                if (strideHR > 30 && strideHR < 209)
                {
                    heartRate = strideHR;
                }

                long currentTime = SystemClock.elapsedRealtime();
                int currentStrides = packet[53] & 0xFF;
                int strides = currentStrides - lastStrideCount;
                // The stride counter wraps. For example, with lastStrideCount 120 and
                // currentStrides 5, the count is (127 - 120) + 5 = 12 strides.
                if (currentStrides < lastStrideCount)
                {
                    strides = (127 - lastStrideCount) + currentStrides;
                }

                lastStrideCount = currentStrides;
                totalStrides = totalStrides + strides;

                // Cadence is strides per minute since the oldest kept sample and needs at least
                // three samples. For example, 20 strides over 10000 ms gives 20 / 10.0 * 60 = 120.
                if (strideSamples.size() > 2)
                {
                    StrideSample oldest = (StrideSample) strideSamples.elementAt(0);
                    Log.i("HRManager", "current strides " + currentStrides + " stride readings " + strideSamples.size() + " total strides " + totalStrides + " earlier strides " + oldest.strides);
                    cadence = (int) ((totalStrides - oldest.strides) / ((float) (currentTime - oldest.time) / 1000.0) * 60.0);
                }

                // The oldest entry is dropped when the size is 21, before the add, so the size
                // returns to 21.
                if (strideSamples.size() > 20)
                {
                    strideSamples.remove(0);
                }

                StrideSample sample = new StrideSample();
                sample.strides = totalStrides;
                sample.time = currentTime;
                strideSamples.add(sample);

                int speed = readShort(packet, 51); // 256 is 1 m/s
                double mps = speed / 256.0;
                Log.i("HRManager", "new speed " + Speed.toKph(mps));

                // Caps speed at 5 m/s. For example, a raw 1536 reads as 6.0 and is stored as 5.
                if (mps > 5.0)
                {
                    mps = 5;
                }

                speedSample1 = speedSample2;
                speedSample2 = speedSample3;
                speedSample3 = speedSample4;
                speedSample4 = speedSample5;
                speedSample5 = mps;

                averageSpeed = (speedSample1 + speedSample2 + speedSample3 + speedSample4 + speedSample5) / 5.0;

                lastMessageTime = currentTime;
            }
        }
    }

    int previousHeartRate = 0;

    public void parsePolarMessage(byte[] packet, int pLength)
    {
        short hr = (short) (packet[5] & 0xFF);

        if (hr > 30 && hr < 209)
        {
            // ignore sudden jumps of 30 bpm or more after the first reading
            if (hr < previousHeartRate + 30 || previousHeartRate == 0)
            {
                heartRate = hr;
            }
            // previousHeartRate is updated even when a jump is rejected, so a sustained rise gets
            // through on the next packet. For example, with previous 80, a reading of 115 is
            // rejected; previous becomes 115, and a following 118 is accepted because it is below
            // 145.
            previousHeartRate = hr;
        }

        // status bits 5 and 6 give the battery level
        short status = (short) (packet[4] & 0x60);
        if (status == 0x60)
        {
            battery = 100;
        }
        else if (status == 0x40)
        {
            battery = 75;
        }
        else if (status == 0x20)
        {
            battery = 25;
        }
        else
        {
            battery = 0;
        }

        // Every Polar packet refreshes the time, even one whose heart rate is out of range.
        lastMessageTime = SystemClock.elapsedRealtime();
        Log.i("HRManager", "Polar heart rate " + heartRate + " bat " + status);
    }
}
