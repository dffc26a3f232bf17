/*
 * Holds an interval training plan. Its numeric settings are indexes into the static label, icon
 * and value tables. Its TrainingInterval list is kept in insertion order, and add and remove reset
 * length to the list size. formatValue turns a count into display text: a distance when
 * intervalType is 0, and a duration otherwise.
 */
package com.braretia.android.model;

import com.braretia.android.metrics.TrainingInterval;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Distance;
import com.braretia.metrics.DurationFormatter;

import java.util.ArrayList;

public class IntervalPlan extends NamedEntity {
	public static final int[] typeLabelIds = new int[] { R.string.speed, R.string.pace, R.string.heart_rate };
	public static final int[] typeIconIds = new int[] { R.drawable.max_speed, R.drawable.max_time, R.drawable.max_heart_rate };
	public static final int[] intervalIconIds = new int[] { R.drawable.speed_interval, R.drawable.pace_interval, R.drawable.heart_rate_interval };
	public static final int[] lengthLabelIds = new int[] { R.string.distance, R.string.time };
	public static final int[] lengthIconIds = new int[] { R.drawable.max_distance, R.drawable.recently_added };
	/**
	 * interval is an index into both intervalValues and speedFactors; the default of 2 selects 300
	 * and 0.5.
	 */
	public static final int[] intervalValues = new int[] {30,60,300,600,1200};
	public static final float[] speedFactors = new float[] { 0.1f, 0.25f, 0.5f, 1.0f, 2.0f, 5.0f };
	
	protected int length;
	protected ArrayList intervals;
	protected int interval;
	protected int intervalType;
	protected int type;
	public double targetValue;
	public double metersPerUnit;
	public TrainingInterval currentInterval;
	public int selectedIndex;


	public IntervalPlan() {
		intervals = new ArrayList();
		interval = 2;
		intervalType = 0;
		type = 0;
		metersPerUnit = 1000;
	}

	public void addInterval(TrainingInterval iv) { 
		// Numbers each added interval by its 1-based position, so the third one added gets
		// timeValue 3.
		iv.timeValue=intervals.size()+1;
		intervals.add(iv); 
		length = intervals.size();
	}

	public TrainingInterval getIntervalAt(int idx) {
		return (TrainingInterval) intervals.get(idx);
	}
	public String formatValue(int upper, int units) {
		String target = "";
		if (intervalType == 0) {
			double m = 1000;
			// Units 0 means kilometres, 1 miles and 2 nautical miles, as metres per unit.
			if (units == 1) m = 1609.343994140625; // miles
			else if (units == 2) m = 1852; // nauticle miles
			// Example: interval 2, units 0 and upper 4 give 1000 × (4 × 0.5) = 2000 metres passed
			// to formatDistance.
			target = Distance.formatDistance(m * (upper * speedFactors[interval]), units);
		} else {
			// Example: interval 2 and upper 4 give 1000 × 4 × 300 = 1,200,000, computed in int
			// arithmetic.
			target = new DurationFormatter(1000 * upper * intervalValues[interval]).toString();
		}
		return target;
	}
	


	public String formatLength(int units) {
		// Formats the stored length, which add and remove keep equal to the interval count.
		return formatValue(length, units);
	}

	public void removeInterval(TrainingInterval iv) { 
		intervals.remove(iv);
		length = intervals.size();
	}

	public ArrayList getIntervals() { return intervals; }
	
	public void setInterval(int interval) { this.interval = interval; }
	public int getInterval() { return interval; }

	public void setIntervalType(int intervalType) { this.intervalType = intervalType; }
	public int getIntervalType() { return intervalType; }

	public void setType(int type) { this.type = type; }
	public int getType() { return type; }

	/**
	 * Sets length directly without touching the list; the DAO uses this when a row is loaded
	 * before its intervals are attached.
	 */
	public void setLength(int length) { this.length = length; }
	public int getLength() { return length; }
}
