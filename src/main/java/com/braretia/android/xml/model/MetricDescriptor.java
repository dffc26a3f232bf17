/*
 * Describes one history chart and collects its Measurement points while tracking their largest
 * value. The static tables are aligned by index over eight metrics: metricKeys, metricTitleIds and
 * defaultEnabled, with indices listing positions 0 to 7. By default only maxSpeed and maxPace are
 * enabled.
 */
package com.braretia.android.xml.model;

import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;
import java.util.Collection;

public class MetricDescriptor {

	public static final int[] indices = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	public static final int[] zeroIndices = new int[] { 0 };

	public static String[] metricKeys = new String[] {
		"maxSpeed",
		"maxPace",
		"maxDistance",
		"maxDuration",
		"maxHeartRate",
		"totalDistance",
		"totalDuration",
		"totalCalories"
	};

	public static int[] metricTitleIds = new int[] {
		R.string.max_speed_history_chart,
		R.string.max_pace_history_chart,
		R.string.max_distance_history_chart,
		R.string.max_duration_history_chart,
		R.string.max_heart_rate_history_chart,
		R.string.total_distance_history_chart,
		R.string.total_duration_history_chart,
		R.string.total_calories_history_chart
	};

	public static boolean[] defaultEnabled = new boolean[] {
		true, true, false, false, false, false, false, false
	};

	protected String unit;
	protected String key;
	protected String title;
	protected String distanceUnits;
	protected String period;
	/**
	 * Starts at 0, so it stays 0 when every added point is zero or negative.
	 */
	protected double maxValue;
	protected Collection points;
	
	public MetricDescriptor(String title, String unit, String key, String period, String distanceUnits) {
		this.maxValue = 0;
		this.title = title;
		this.unit = unit;
		this.points = new ArrayList();
		this.key = key;
		this.period = period;
		this.distanceUnits = distanceUnits;
	}

	public Collection getPoints() {
		return points;
	}

	public void addPoint(Measurement point) {
		points.add(point);
		// Strictly greater, so an equal value leaves the maximum as it is. Example: adding 3.5,
		// 7.2 and 5.0 gives maxValue 7.2.
		if (point.getValue() > maxValue) {
			maxValue = point.getValue();
		}
	}
	
	public double getMaxValue() {
		return this.maxValue;
	}
	
	public String getPeriod() {
		return period;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUnit() {
		return unit;
	}
	
}
