/*
 * Wheel labels for signed metre values, each shown in metres and again through AltitudeUnits.
 */
package com.braretia.android.ui;

import android.content.Context;

import com.picker.wheel.adapter.RangeLabelAdapter;
import com.braretia.metrics.AltitudeUnits;

public class MeterRangeAdapter extends RangeLabelAdapter {

	public MeterRangeAdapter(Context context, int currentValue, int minValue, int maxValue, String format) {
		super(context, currentValue, minValue, maxValue, format);
	}

	@Override
	protected void buildLabels() {
		// One label per integer from minValue to maxValue inclusive, e.g. -2 to 2 gives five.
		this.labels = new String[maxValue - minValue + 1];
		int j =0;
		for (int i = minValue; i <= maxValue; i++) {
			String plus = "";
			if (i > 0) {
				plus = "+"; //force sign for positive because negative displays by default
			}
			// For -2 this gives "-2m " followed by AltitudeUnits.format(-2, 1). Zero gets no sign.
			labels[j++] = plus + i + "m " + plus + AltitudeUnits.format((float) i, 1);
		}
		
	}

}
