/*
 * Column series that plots each measurement value unchanged with the label Cal; the private
 * constructor leaves create as the only way to build one.
 */
package com.braretia.android.ui.series;

import android.content.res.Resources;

import com.braretia.android.xml.model.Measurement;

public class CaloriesSeries extends AbstractColumnSeries {

	private CaloriesSeries(Resources res, String id, int unit,
			boolean grayAxes, int colorIndex) {
		super(res, id, unit, grayAxes, colorIndex);
	}

	public static AbstractColumnSeries create(Resources res, String id,
			int unit, boolean grayAxes, int colorIndex) {
		return new CaloriesSeries(res, id, unit, grayAxes, colorIndex);
	}

	@Override
	protected double extractValue(Measurement m, int unit) {
		return m.getValue();
	}

	@Override
	public String getUnit() {
		return "Cal";
	}
	
}
