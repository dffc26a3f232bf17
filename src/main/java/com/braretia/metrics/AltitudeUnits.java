package com.braretia.metrics;

/**
 * Altitudes are stored in meters. Unit codes match Distance: 0 metric shows meters, 1 imperial and
 * 2 nautical show feet.
 */
public class AltitudeUnits {

	public static double convert(int units, int meters) {
		return units == 0 ? meters : meters / 0.3048;
	}

	public static double toUnit(int units, int meters) {
		return convert(units, meters);
	}

	public static String unitSymbol(int units) {
		return units == 0 ? "m" : "ft";
	}

	public static String format(float meters, int units) {
		return Math.round(units == 0 ? meters : meters / 0.3048) + unitSymbol(units);
	}

	public static String format(int meters, int units) {
		return format((float) meters, units);
	}

	public static String formatAltitude(int meters, int units) {
		return format(meters, units);
	}
}
