/*
 * Column series that divides each value by 3600 or 60 depending on totalSeconds, the metric's
 * maximum, and labels it h, m or s by the same thresholds.
 */
package com.braretia.android.ui.series;

import android.content.res.Resources;

import com.braretia.android.xml.model.Measurement;

public class DurationSeries extends AbstractColumnSeries {

	private DurationSeries(Resources res, String id, int unit,
			boolean grayAxes, int colorIndex) {
		super(res, id, unit, grayAxes, colorIndex);
	}

	public static AbstractColumnSeries create(Resources res, String id,
			int unit, boolean grayAxes, int colorIndex) {
		return new DurationSeries(res, id, unit, grayAxes, colorIndex);
	}

	@Override
	protected double extractValue(Measurement m, int unit) {

		// Example: a maximum of 5000 is above 120 but not 7200, so a value of 300 plots as 5 with
		// label m.
		if (totalSeconds > 2 * 3600) {
			return m.getValue() / 3600.0;
		} else if (totalSeconds > 120) {
			return m.getValue() / 60;
		}
		return m.getValue();
	}

	@Override
	public String getUnit() {
		String txt = "s";
		if (totalSeconds > 2 * 3600) {
			txt = "h";
		} else if (totalSeconds > 120) {
			txt = "m";
		}
		return txt;
	}
	
}
