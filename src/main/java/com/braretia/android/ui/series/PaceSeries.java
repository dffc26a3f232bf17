/*
 * Column series that plots Speed.toUnitSpeed of each value in the series' unit and labels it with
 * Speed.unitSuffix for the same unit; create is the only way to build one.
 */
package com.braretia.android.ui.series;

import android.content.res.Resources;

import com.braretia.android.xml.model.Measurement;
import com.braretia.metrics.Speed;

public class PaceSeries extends AbstractColumnSeries {

	private PaceSeries(Resources res, String id, int unit, boolean grayAxes,
			int colorIndex) {
		super(res, id, unit, grayAxes, colorIndex);
	}

	public static AbstractColumnSeries create(Resources res, String id,
			int unit, boolean grayAxes, int colorIndex) {
		return new PaceSeries(res, id, unit, grayAxes, colorIndex);
	}

	@Override
	protected double extractValue(Measurement m, int unit) {
		return Speed.toUnitSpeed(unit, m.getValue());
	}

	@Override
	public String getUnit() {
		return Speed.unitSuffix(unit);
	}	
	
}
