/*
 * Checks the helpers of the metrics package with plain JUnit: each test calls static helpers or a
 * formatter on fixed inputs and compares the text or number they return.
 */
package com.braretia.metrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MetricsTest {

	@Test
	public void altitudeIsMetersInMetricAndFeetOtherwise() {
		// Unit code 0 gives metres, and codes 1 and 2 both give feet: 100 m / 0.3048 = 328.08 ft,
		// shown as 328.
		assertEquals("100m", AltitudeUnits.formatAltitude(100, 0));
		assertEquals("328ft", AltitudeUnits.formatAltitude(100, 1));
		assertEquals("328ft", AltitudeUnits.format(100f, 2));
		assertEquals(328, (int) AltitudeUnits.convert(2, 100));
		assertEquals("ft", AltitudeUnits.unitSymbol(1));
	}

	@Test
	public void paceIsTimePerUnitDistance() {
		// 5 m/s: 200 s per km, 321.9 s per mile, 370.4 s per nautical mile
		assertEquals("3:20", PaceFormatter.formatPace(0, 5.0));
		// 321.9 s shows as 5:22, so this pace is rounded to the nearest second.
		assertEquals("5:22", PaceFormatter.formatPace(1, 5.0));
		assertEquals("6:10", PaceFormatter.formatLapPace(2, 5.0));
		assertEquals(200.0, PaceFormatter.toPaceSeconds(0, 5.0), 1e-9);
		// With zero for both arguments the pace shows as -:-- instead of a number.
		assertEquals("-:--", PaceFormatter.formatAveragePace(0, 0));
	}

	@Test
	public void durationShowsHoursOnlyFromOneHour() {
		// The input is in milliseconds: 90000 is 90 s, shown as minutes and seconds, 1:30.
		assertEquals("1:30", new DurationFormatter(90000).format());
		assertEquals("0:05", new DurationFormatter(5000).toString());
		// 3665000 ms is 3665 s = 1 h 1 min 5 s, so the hour field appears.
		assertEquals("1:01:05", new DurationFormatter(3665000).format());
	}

	@Test
	public void aWomansCaloriesFromTheHeartRateFallWithHerWeight() {
		// one hour at 150 bpm, 70 kg, 25 years: (-20.4022 + 0.4472 × 150 - 0.1263 × 70 + 0.074 × 25) / 4.184 × 0.9 per minute
		assertEquals(512, CalorieCalculator.caloriesFromHeartRate(false, 25, 70, 150, 3600));
	}

	@Test
	public void encoderWritesThePolylineTheDecodersRead() {
		// the decoders' own examples: "AA" is the integers [1, 2] and the point (0.000001, 0.000001)
		assertEquals("AA", ArrayEncoder.encode(new Integer[] { 1, 2 }));
		GeoCoordinate p = new GeoCoordinate();
		p.setLat(0.000001);
		p.setLon(0.000001);
		assertEquals("AA", ArrayEncoder.encode(new GeoCoordinate[] { p }));
		assertEquals("AA", ArrayEncoder.encode(new Double[] { 0.01, 0.02 }));
		// The Java literal "\\\\" holds two backslashes, and the decoded result is a single one.
		assertEquals("\\", LimitParser.decode("\\\\"));
	}
}
