/*
 * Wheel labels for whole kilograms with a rounded pound value beside each.
 */
package com.braretia.android.ui;

import android.content.Context;

import com.picker.wheel.adapter.RangeLabelAdapter;
import com.braretia.metrics.NumberFormatter;

public class WeightRangeAdapter extends RangeLabelAdapter {

	public WeightRangeAdapter(Context context, int currentValue, int minValue, int maxValue, String format) {
		super(context, currentValue, minValue, maxValue, format);
	}

	@Override
	protected void buildLabels() {
		this.labels = new String[maxValue - minValue + 1];
		int j =0;
		for (int i = minValue; i <= maxValue; i++) {
			// 2.2 lb per kg, e.g. 70 kg gives 154.0, formatted with 0 decimals.
			labels[j++] = i + "kg " + NumberFormatter.format(i * 2.2, 0) + "lb";
		}
		
	}

}
