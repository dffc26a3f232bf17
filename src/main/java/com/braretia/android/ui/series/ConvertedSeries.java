/*
 * Column series that converts each measurement with Distance.toUnit into the series' unit and
 * labels the axis with that unit's Distance symbol, so values and label follow the same unit
 * field.
 */
package com.braretia.android.ui.series;

import android.content.res.Resources;

import com.braretia.android.xml.model.Measurement;
import com.braretia.metrics.Distance;

public class ConvertedSeries extends AbstractColumnSeries {

	private ConvertedSeries(Resources res, String id, int unit,
			boolean grayAxes, int colorIndex) {
		super(res, id, unit, grayAxes, colorIndex);
	}

	public static AbstractColumnSeries create(Resources res, String id,
			int unit, boolean grayAxes, int colorIndex) {
		return new ConvertedSeries(res, id, unit, grayAxes, colorIndex);
	}

	@Override
	protected double extractValue(Measurement m, int unit) {
		return Distance.toUnit(m.getValue(), unit);
	}

	@Override
	public String getUnit() {
		return Distance.unitSymbol(unit);
	}
	
}
