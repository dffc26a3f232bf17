/*
 * Converts and formats distances that are always held in meters, choosing the unit by an integer
 * code: 0 for kilometers, 1 for statute miles (1609.344 m) and 2 for nautical miles (1852 m). Any
 * other code gives an empty string, or zero for the numeric methods. All number text goes through
 * NumberFormatter, so the decimal and grouping separators follow the default locale.
 */
package com.braretia.metrics;

public class Distance {
	protected double meters; // base unit (always meters)

	/**
	 * Keeps meters with one decimal below 1000 m; otherwise shows kilometers with two decimals
	 * below 100 km and one decimal from 100 km up. For example, 12500 m gives 12.50km.
	 */
	public static String formatMetric(double metr) {
		String result = "";
		if (metr < 1000.0) {
			result = NumberFormatter.format(metr, 1) + "m";
		} else {
			double km = metr / 1000.0;
			String value = km < 100.0 ? NumberFormatter.format(km, 2) : NumberFormatter.format(km, 1);
			result = value + "km";
		}
		return result;
	}

	public String toString() {
		return formatMetric(meters);
	}


	/**
	 * An unknown unit code returns an empty string rather than falling back to metric.
	 */
	public static String formatDistance(double metr, int unitCode) {
		String result = "";
		switch (unitCode) {
		case 0:
			result = formatMetric(metr);
			break;
		case 1:
			result = formatImperial(metr);
			break;
		case 2:
			result = formatNautical(metr);
			break;
		default:
			break;
		}
		return result;
	}

	public static String unitSymbol(int unitCode) {
		String result = "";
		switch (unitCode) {
		case 0:
			result = "km";
			break;
		case 1:
			result = "mi";
			break;
		case 2:
			result = "nmi";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Divides by the meters in one unit, so 3218.688 m with code 1 gives 2.0.
	 */
	public static double toUnit(double distanceInMeters, int unitCode) {
		double result = 0.0;
		switch (unitCode) {
		case 0:
			result = distanceInMeters / 1000.0;
			break;
		case 1:
			result = distanceInMeters / 1609.344f;
			break;
		case 2:
			result = distanceInMeters / 1852.0;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns the meters in one unit, the divisor that toUnit uses, or 0 for an unknown code.
	 */
	public static float unitFactor(int unit) {
		float result = 0;
		switch (unit) {
		case 0:
			result = 1000.0f;
			break;
		case 1:
			result = 1609.344f;
			break;
		case 2:
			result = 1852.0f;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * @param meters
	 * @return a formatted string for imperial system
	 */
	public static String formatImperial(double meters) {
		double unitMeters = meters / 1609.344f;
		String result = "";
		// Any distance under a hundredth of a mile shows as zero with two decimals, not as meters.
		if (unitMeters < 0.01) {
			result = NumberFormatter.format(0, 2);
		} else if (unitMeters < 100) {
			result = NumberFormatter.format(unitMeters, 2);
		} else {
			result = NumberFormatter.format(unitMeters, 1);
		}
		result = result + "mi";
		return result;
	}

	public static String formatNautical(double numberOfMeters) {
		String result = "";
		// The threshold is in meters even though larger values are shown in nautical miles, so 999
		// m prints as 999.0m and 1000 m prints as 0.54nmi.
		if (numberOfMeters < 1000.0) {
			result = NumberFormatter.format(numberOfMeters, 1) + "m";
		} else {
			double km = numberOfMeters / 1852.0;
			String value = "";
			if (km < 100.0) {
				value = NumberFormatter.format(km, 2);
			} else {
				value = NumberFormatter.format(km, 1);
			}
			result = value + "nmi";
		}
		return result;
	}

	public static String unitName(int unitid) {
		String result = "";
		switch (unitid) {
		case 0:
			result = "Kilometer";
			break;
		case 1:
			result = "Mile";
			break;
		case 2:
			result = "Nautical mile";
			break;
		default:
		}
		return result;
	}

}
