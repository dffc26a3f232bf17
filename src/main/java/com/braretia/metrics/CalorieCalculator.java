package com.braretia.metrics;

/**
 * Calcolo calorie.
 */

public class CalorieCalculator {

	/**
	 * Calorie bruciate: dal battito cardiaco se disponibile, altrimenti dal fattore MET dell'attivita'.
	 * 
	 * @param weight
	 *            peso athleta, in Kg
	 * @param activity
	 *            tipo di attivita', indica in qualche modo un fattore di grandezza
	 *            attribuibile (tipo la scala di intensita' di allenamento)
	 * @param duration
	 *            durata esercizio in secondi
	 * @param speed
	 *            velocita' media dell'atleta, in m/s
	 * @param heartRate
	 *            media battiti cardiaci
	 * @param age
	 *            eta' atleta
	 * @param male
	 *            genere atleta (true se maschio)
	 * @return calorie bruciate
	 */
	public static int caloriesBurned(int weight, String activity, int duration, double speed,
			int heartRate, int age, boolean male) {
		int result = 0;
		// Heart rate is used only when positive. A zero or negative estimate from it also falls
		// through to the MET formula below.
		if (heartRate > 0) {
			result = caloriesFromHeartRate(male, age, weight, heartRate, duration);
		}
		if (result <= 0) {
			// MET * 3.5 * kg / 200 gives a per-minute value, which is then scaled by minutes. E.g.
			// MET 10, 70 kg, 1800 s: 10*3.5*70/200*30 = 367.5, truncated to 367.
			result = (int) ((activityMet(activity, speed) * 3.5) * weight / 200.0 * (duration / 60.0));
		}
		return result;
	}

	/**
	 * Try to evaluate calories burned from the average heart rate
	 * 
	 * @param male
	 * @param age
	 * @param weight
	 * @param heartRate
	 * @param totalTime
	 * @return calories burned
	 */
	public static int caloriesFromHeartRate(boolean male, int age, int weight, int heartRate,
			int totalTime) {
		double result = 0.0;
		if (male) {
			// This per-minute value has separate coefficients by gender and can go negative at low
			// heart rates. The caller treats a result of zero or less as no result.
			result = -55.0969 + 0.6309 * heartRate + 0.1988 * weight + 0.2017 * age;
		} else {
			result = -20.4022 + 0.4472 * heartRate - 0.1263 * weight + 0.074 * age;
		}
		result = result / 4.184;

		// reduce by 10%
		result = result * 0.9;
		// Scaled by the duration in minutes and truncated toward zero, e.g. 1800 s multiplies by
		// 30.
		return (int) (result * (totalTime / 60.0));
	}

	/**
	 * Names are matched case-insensitively by substring in the order below, and the first matching
	 * branch wins. That is why "cross country skiing" is tested before "skiing". A null or
	 * unmatched name gives 2.0.
	 */
	public static double activityMet(final String activity, final double speed) {
		double f = 2.0;
		if (activity == null) {
			f = 2.0;

		} else {
			String activity2 = activity.toLowerCase();
			if (activity2.contains("running") || activity2.contains("jogging")
					|| activity2.contains("walking")) {
				// Thresholds are in m/s, and the trailing comments give km/h (4.87 m/s is about
				// 17.5 km/h). Speeds at or below 1.11 keep 2.0.
				if (speed > 4.87) { // 17.5
					f = 18;
				} else if (speed > 4.47) { // 16
					f = 16;
				} else if (speed > 4.02) { // 14.5
					f = 15;
				} else if (speed > 3.84) { // 13.8
					f = 14;
				} else if (speed > 3.57) { // 12.8
					f = 13.5;
				} else if (speed > 3.35) { // 12
					f = 12.5;
				} else if (speed > 3.13) { // 11.3
					f = 11.5;
				} else if (speed > 2.99) { // 10.8
					f = 11;
				} else if (speed > 2.68) { // 9.7
					f = 10;
				} else if (speed > 2.32) { // 8.35
					f = 9;
				} else if (speed > 2.23) { // 8
					f = 8;
				} else if (speed > 2.01) { // 7.25
					f = 6.3;
				} else if (speed > 1.78) { // 6.4
					f = 5;
				} else if (speed > 1.56) { // 5.6
					f = 3.8;
				} else if (speed > 1.34) { // 4.8
					f = 3.3;
				} else if (speed > 1.11) { // 4
					f = 3;
				}

			} else if (activity2.contains("sailing")) {
				f = 3;

			} else if (activity2.contains("kayaking")) {
				f = 5;

			} else if (activity2.contains("cross country skiing") || activity2.contains("sup")
					|| activity2.contains("skiking")) {
				f = 5; // cross country skiing
				// Speeds at or below 1.11 keep the base of 5.
				if (speed > 3.57) { // 12.8
					f = 14;
				} else if (speed > 2.23) { // 8
					f = 9;
				} else if (speed > 1.78) { // 6.4
					f = 8;
				} else if (speed > 1.11) { // 4
					f = 7;
				}

			} else if (activity2.contains("snow shoeing")) {
				f = 8; // snowshoeing

			} else if (activity2.contains("skiing") || activity2.contains("snowboarding")) {
				f = 7; // downhill skiing

			} else if (activity2.contains("ice skating")) {
				f = 7;

			} else if (activity2.contains("cycling") || activity2.contains("mountain biking")
					|| activity2.contains("mountainbiking")) {
				f = 5;
				// Thresholds are in m/s, e.g. 8.94 m/s is about 32 km/h. Speeds at or below 4.47
				// keep the base of 5.
				if (speed > 8.94) {
					f = 16;
				} else if (speed > 7.15) {
					f = 12;
				} else if (speed > 6.25) {
					f = 10;
				} else if (speed > 5.36) {
					f = 8;
				} else if (speed > 4.47) {
					f = 6;
				}

			} else if (activity2.contains("inline") || activity2.contains("skating")) {
				f = 12;

			} else if (activity2.contains("hiking")) {
				f = 6;

			} else if (activity2.contains("windsurfing")) {
				f = 10;

			} else if (activity2.contains("kiteboarding")) {
				f = 6;

			} else if (activity2.contains("trikking")) {
				f = 8;
			}
		}
		return f;
	}
}
