/*
 * Turns a resting and maximum heart rate into five cut-offs, from 50 to 90 percent, and maps a bpm
 * reading to a zone from 0 to 5 that indexes zoneNameIds. With Karvonen on, each cut-off sits that
 * share of the way from resting rate to maximum. Otherwise each is a plain fraction of a maximum
 * estimated from age.
 */
package com.braretia.android.tracking;

import android.util.Log;

import com.braretia.android.ui.activity.lite.R;

public class HeartRateZones {

	// zones based on karvonen or generic MaxHr

	public int maxHr;
	/**
	 * Cut-offs in whole bpm, truncated. Each one is the exclusive lower bound of the zone above
	 * it.
	 */
	public int hr90;
	public int hr80;
	public int hr70;
	public int hr60;
	public int hr50;
	public static final int[] zoneNameIds = new int[] { R.string.rest_zone,
			R.string.light_zone, R.string.fat_burn_zone, R.string.aerobic_zone,
			R.string.anaerobic_zone, R.string.red_line_zone };
	private static final String[] zoneNames = new String[] { "Rest",
			"Warm up", "Fat burn", "Aerobic", "Anerobic", "Red line" };

	public static double[] zonePercents = { 50, 60, 70, 80, 90, 100 };
	private int age;
	private int restHr;
	private boolean karvonenEnabled = true;

	public HeartRateZones(int intensityAge, int restingHeartRate, int ageMaxHr,
			boolean enableKarvonen) {
		age = intensityAge;
		restHr = restingHeartRate;
		maxHr = ageMaxHr;

		if (enableKarvonen) {
			// Example: rest 60 and max 180 give a reserve of 120, so hr70 = 0.7 * 120 + 60 = 144.
			hr90 = karvonenTarget(90, restingHeartRate, ageMaxHr);
			hr80 = karvonenTarget(80, restingHeartRate, ageMaxHr);
			hr70 = karvonenTarget(70, restingHeartRate, ageMaxHr);
			hr60 = karvonenTarget(60, restingHeartRate, ageMaxHr);
			hr50 = karvonenTarget(50, restingHeartRate, ageMaxHr);

			Log.i("Feedback", "Karvonen max hr " + maxHr + " rest hr " + restHr + " 90% " + hr90 + " 80% " + hr80
					+ " 70% " + hr70 + " 60% " + hr60 + " 50% " + hr50);
		} else {
			// generic max heart rate
			maxHr = estimateMaxHr(age);
			// This branch replaces maxHr with the age estimate. For age 40 that is 180, so hr90 =
			// 162.
			hr90 = (int) (0.9 * maxHr);
			hr80 = (int) (0.8 * maxHr);
			hr70 = (int) (0.7 * maxHr);
			hr60 = (int) (0.6 * maxHr);
			hr50 = (int) (0.5 * maxHr);
		}

	}

	public static int karvonenTarget(int percent, int restingHeartRate,
			int ageMaxHr) {
		double sumRestingHr = (percent / (double) 100) * (ageMaxHr - restingHeartRate)
				+ restingHeartRate;
		return (int) sumRestingHr;
	}

	public int targetHeartRate(int currentHr) {
		return zoneForBpm(age, currentHr, karvonenEnabled);
	}

	public static int estimateMaxHr(int userAge) {
		// 0.7 * age is truncated before subtracting: age 35 gives 24.5, cut to 24, so 184.
		return 208 - (int) (0.7 * userAge);
	}

	public int zoneForBpm(int userAge, int currentHr, boolean enableKarvonen) {
		return zoneFromBpm(currentHr);
	}

	public int zoneFromBpm(int currentHr) {
		int zone = 0;
		if (karvonenEnabled && hr50 > 0) {
			// Comparisons are strict, so a reading exactly at hr90 falls in zone 4. Anything at or
			// below hr50 stays in zone 0.
			if (currentHr > hr90) {
				zone = 5; // red line
			} else if (currentHr > hr80) {
				zone = 4; // anaerobic
			} else if (currentHr > hr70) {
				zone = 3; // aerobic
			} else if (currentHr > hr60) {
				zone = 2; // fat burn
			} else if (currentHr > hr50) {
				zone = 1; // warm up
			}
		} else {
			double max = estimateMaxHr(age);
			double hrPercent = ((currentHr / max) * 100);

			if (hrPercent > 90.0) {
				zone = 5; // red line
			} else if (hrPercent > 80.0) {
				zone = 4; // anaerobic
			} else if (hrPercent > 70.0) {
				zone = 3; // aerobic
			} else if (hrPercent > 60.0) {
				zone = 2; // fat burn
			} else if (hrPercent > 50.0) {
				zone = 1; // warm up
			}

		}

		return zone;
	}

}
