package com.braretia.metrics;

/**
 * Pace is the time taken for one distance unit (Distance.unitFactor: km, mi or nmi), shown as
 * m:ss without the unit. Standing still (speed 0 or below) has no pace.
 */
public class PaceFormatter {

	public static double paceSeconds(int units, double speedMPS) {
		return speedMPS > 0 ? Distance.unitFactor(units) / speedMPS : 0;
	}

	public static double toPaceSeconds(int units, double speedMPS) {
		return paceSeconds(units, speedMPS);
	}

	public static String formatPace(int units, double speedMPS) {
		if (speedMPS <= 0) {
			return "-:--";
		}
		long seconds = Math.round(paceSeconds(units, speedMPS));
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
	}

	public static String formatAveragePace(int units, double speedMPS) {
		return formatPace(units, speedMPS);
	}

	public static String formatLapPace(int units, double speedMPS) {
		return formatPace(units, speedMPS);
	}
}
