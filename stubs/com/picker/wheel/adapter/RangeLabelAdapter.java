/*
 * Stand-in for the wheel-picker library's com.picker.wheel.adapter.RangeLabelAdapter, which can't
 * be had here. Only the members the app and the picker stand-in call: one label per whole value
 * from minValue to maxValue, made by buildLabels() (by default the value through format).
 */
package com.picker.wheel.adapter;

import android.content.Context;

public class RangeLabelAdapter {
	protected Context context;
	protected String[] labels;
	protected int currentValue;
	protected int minValue;
	protected int maxValue;
	protected String format;

	public RangeLabelAdapter(Context context, int currentValue, int minValue, int maxValue, String format) {
		this.context = context;
		this.currentValue = currentValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		buildLabels();
	}

	protected void buildLabels() {
		labels = new String[maxValue - minValue + 1];
		for (int i = minValue; i <= maxValue; i++) {
			labels[i - minValue] = String.format(format, i);
		}
	}

	public int getItemsCount() {
		return labels.length;
	}

	public String getItemText(int index) {
		return labels[index];
	}

	/**
	 * Index of the current value, kept inside the range.
	 */
	public int getCurrentItem() {
		return Math.max(0, Math.min(currentValue, maxValue) - minValue);
	}

	public int getValue(int index) {
		return minValue + index;
	}
}
