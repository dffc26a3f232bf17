/*
 * Wheel labels for signed whole percentages.
 */
package com.braretia.android.ui;

import android.content.Context;

import com.picker.wheel.adapter.RangeLabelAdapter;

public class PercentRangeAdapter extends RangeLabelAdapter {

	public PercentRangeAdapter(Context context, int currentValue, int minValue, int maxValue, String format) {
		super(context, currentValue, minValue, maxValue, format);
	}

	@Override
	protected void buildLabels() {
		// Inclusive range, e.g. -5 to 5 gives 11 labels: "-5%" through "0%" to "+5%".
		this.labels = new String[maxValue - minValue + 1];
		int j =0;
		for (int i = minValue; i <= maxValue; i++) {
			String plus = "";
			if (i > 0) {
				plus = "+"; //force sign for positive because negative displays by default
			}
			labels[j++] = plus + i + "%";
		}
		
	}

}
