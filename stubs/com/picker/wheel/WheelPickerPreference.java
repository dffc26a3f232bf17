/*
 * Stand-in for the wheel-picker library's picker preference, which can't be had here. Only what
 * the app calls: a dialog preference that shows a RangeLabelAdapter's labels on a wheel
 * (NumberPicker) and stores the chosen value as an int under its key.
 */
package com.picker.wheel;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.picker.wheel.adapter.RangeLabelAdapter;

public class WheelPickerPreference extends DialogPreference {
	private RangeLabelAdapter adapter;
	private NumberPicker picker;
	private int index;

	public WheelPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(RangeLabelAdapter adapter) {
		this.adapter = adapter;
		index = adapter.getCurrentItem();
	}

	@Override
	protected View onCreateDialogView() {
		String[] labels = new String[adapter.getItemsCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = adapter.getItemText(i);
		}
		picker = new NumberPicker(getContext());
		picker.setMinValue(0);
		picker.setMaxValue(labels.length - 1);
		picker.setDisplayedValues(labels);
		picker.setWrapSelectorWheel(false);
		picker.setValue(index);
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(adapter.getValue(picker.getValue()))) {
			index = picker.getValue();
			persistInt(adapter.getValue(index));
		}
	}
}
