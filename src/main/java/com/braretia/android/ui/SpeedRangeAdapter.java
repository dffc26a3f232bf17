/*
 * Wheel labels for whole kph values, each followed by a short formatted speed.
 */
package com.braretia.android.ui;

import android.content.Context;

import com.picker.wheel.adapter.RangeLabelAdapter;
import com.braretia.metrics.Speed;

public class SpeedRangeAdapter extends RangeLabelAdapter {

	public SpeedRangeAdapter(Context context, int currentValue, int minValue, int maxValue, String format) {
		super(context, currentValue, minValue, maxValue, format);
	}

	@Override
	protected void buildLabels() {
		this.labels = new String[maxValue - minValue + 1];
		int j =0;
		for (int i = minValue; i <= maxValue; i++) {
			// The factor is 1000/3600, converting kph to metres per second, e.g. 36 kph gives
			// about 10 m/s for Speed.formatShort.
			labels[j++] = i + "kph " + Speed.formatShort(i * 0.277777777, 1);
		}
		
	}

}
