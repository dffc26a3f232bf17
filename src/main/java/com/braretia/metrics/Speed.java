/*
 * Converts speeds stored in meters per second to kph, mph or knots, using the unit codes 0, 1 and
 * 2, and formats them. The conversions and formatSpeed feed the public formatting methods. Unit
 * codes come from unitFromCode or from callers.
 */
package com.braretia.metrics;

public class Speed {
	protected double speed; // base unit is always meters/second
	protected int unit; // unit of displayed speed (kph, mph or knots)

	/**
	 * The input is in kph and the output is in m/s, the reverse direction of the other
	 * conversions, so 36 kph gives 10.0.
	 */
	public static double toMetersPerSecond(double speedKPH) {
		return (speedKPH / 3600) * 1000;
	}

	public static double toKnots(double speedMPS) {
		return (speedMPS * 60 * 60) / 1852;
	}

	public static double toKph(double speedMPS) {
		return (speedMPS * 60.0 * 60.0) / 1000.0;
	}

	public static double toMph(double speedMPS) {
		return (speedMPS * 60.0 * 60.0) / 1609.344f;
	}

	public static String formatValue(double speedMPS, int unit) {
		return formatSpeed(true, unit, speedMPS);
	}

	public static double toUnitSpeed(int unit, double speedMPS) {
		double result = 0.0;
		switch (unit) {
		case 0:
			result = toKph(speedMPS);
			break;
		case 1:
			result = toMph(speedMPS);
			break;
		case 2:
			result = toKnots(speedMPS);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Null or unknown codes map to 0, the metric unit, just as "MET" does.
	 */
	public static int unitFromCode(String unitSB) {
		if ("MET".equals(unitSB)) {
			return 0;
		}
		if ("IMP".equals(unitSB)) {
			return 1;
		}
		if ("NAU".equals(unitSB)) {
			return 2;
		}
		return 0;
	}

	public static String formatWithUnit(double speedMs, int unit) {
		// For example, 5 m/s with unit 0 is 18 kph and prints as 18.00kph; formatShort prints
		// 18.0kph.
		return formatSpeed(false, unit, speedMs) + unitSuffix(unit);
	}

	public static String unitSuffix(int unit) {
		String result = "";
		switch (unit) {
		case 0:
			result = "kph";
			break;
		case 1:
			result = "mph";
			break;
		case 2:
			result = "kts";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * The short form uses one decimal below 100 and none at or above it. The normal form uses two
	 * decimals up to 100 and one above it. An unknown unit converts to 0.
	 */
	public static String formatSpeed(boolean verySmall, int unit, double speedMs) {
		double value = toUnitSpeed(unit, speedMs);
		int number_of_fractions = 0;
		if (verySmall) {
			number_of_fractions = value < 100 ? 1 : 0;
		} else {
			number_of_fractions = value > 100 ? 1 : 2;
		}
		return NumberFormatter.format(value, number_of_fractions);
	}


	public static String formatShort(double speed_in_mps, int unit) {
		return formatSpeed(true, unit, speed_in_mps) + unitSuffix(unit);
	}

	public String toString() {
		return formatWithUnit(speed, unit);
	}

}
