/*
 * Column series that plots each measurement value as is and labels it BPM; instances come only
 * from create, as the constructor is private.
 */
package com.braretia.android.ui.series;

import android.content.res.Resources;

import com.braretia.android.xml.model.Measurement;

public class BpmSeries extends AbstractColumnSeries {

	private BpmSeries(Resources res, String id, int unit, boolean grayAxes,
			int colorIndex) {
		super(res, id, unit, grayAxes, colorIndex);
	}

	public static AbstractColumnSeries create(Resources res, String id,
			int unit, boolean grayAxes, int colorIndex) {
		return new BpmSeries(res, id, unit, grayAxes, colorIndex);
	}

	@Override
	protected double extractValue(Measurement m, int unit) {
		return m.getValue();
	}

	@Override
	public String getUnit() {
		return "BPM";
	}
	
}
