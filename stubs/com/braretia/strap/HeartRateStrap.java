/*
 * Stand-in for the Bluetooth heart-rate strap device, which can't be had here. It builds the
 * frames the strap sends, in the layout HRManager parses (with a valid CRC-8 where the layout has
 * one), from the heart rate, speed and cadence it is given, and can feed them to a stream (such as
 * the input feeder of Robolectric's Bluetooth socket) once a second.
 */
package com.braretia.strap;

import java.io.IOException;
import java.io.OutputStream;

public class HeartRateStrap extends Thread {

	/** Strap kinds, as HRManager's deviceType. */
	public static final int HXM = 0, BH = 1, POLAR = 2;

	private final int type;
	private final OutputStream out;
	public volatile int heartRate;
	/** m/s */
	public volatile double speed;
	/** strides per minute */
	public volatile int cadence;
	public volatile int battery = 80;
	public volatile double breathRate;
	public volatile double skinTemperature;
	private double strides;
	private int sequence;

	public HeartRateStrap(int type, OutputStream out) {
		this.type = type;
		this.out = out;
	}

	/** Reflected CRC-8, polynomial 0x31 (0x8C reversed), start 0, over b[from..to). */
	static int crc(byte[] b, int from, int to) {
		int crc = 0;
		for (int i = from; i < to; i++) {
			crc ^= b[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
			}
		}
		return crc;
	}

	private static void putShort(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >> 8);
	}

	/** The next frame; the strap sends one a second, so the stride count advances by cadence / 60. */
	public byte[] frame() {
		byte[] b;
		if (type == HXM) {
			strides += cadence / 60.0;
			b = new byte[59];
			b[0] = 0x26; // message id
			b[1] = 0x37; // payload length 55
			b[10] = (byte) battery;
			b[11] = (byte) heartRate;
			putShort(b, 51, (int) Math.round(speed * 256)); // 1/256 m/s
			b[53] = (byte) ((long) strides % 128);
			b[57] = (byte) crc(b, 2, 57);
			b[58] = 3; // ETX
		}
		else if (type == BH) {
			b = new byte[58];
			b[0] = 2; // STX
			b[1] = 0x20; // message id
			b[2] = 0x35; // payload length 53
			putShort(b, 12, heartRate);
			putShort(b, 14, (int) Math.round(breathRate * 10));
			putShort(b, 16, (int) Math.round(skinTemperature * 10));
			b[54] = (byte) battery;
			b[56] = (byte) crc(b, 3, 56);
			b[57] = 3; // ETX
		}
		else {
			b = new byte[6];
			b[0] = (byte) 0xFE; // header
			b[1] = 6; // length
			b[2] = (byte) (0xFF - 6); // length check
			b[3] = (byte) (sequence++ & 0x0F);
			b[4] = (byte) (0x80 | (battery >= 100 ? 0x60 : battery >= 75 ? 0x40 : battery >= 25 ? 0x20 : 0));
			b[5] = (byte) heartRate;
		}
		return b;
	}

	public void send() throws IOException {
		out.write(frame());
		out.flush();
	}

	/** Sends a frame a second until interrupted or the stream is closed. */
	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				send();
				sleep(1000);
			}
		}
		catch (Exception e) {
		}
	}
}
