/*
 * Preference change listener that enables both wheel picker preferences when the new value is true
 * and disables both when it is false. It always accepts the change.
 */
package com.braretia.android.ui.activity;

import android.preference.Preference;

import com.picker.wheel.WheelPickerPreference;

class SettingsDualToggleListener implements Preference.OnPreferenceChangeListener {

	private final WheelPickerPreference firstToggle;
	private final WheelPickerPreference secondToggle;
	final SettingsActivity activity;

	SettingsDualToggleListener(SettingsActivity activity, WheelPickerPreference firstToggle, WheelPickerPreference secondToggle) {
		this.activity = activity;
		this.firstToggle = firstToggle;
		this.secondToggle = secondToggle;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
    	// newValue is cast to Boolean, so this only suits a boolean preference; any other type
    	// throws ClassCastException, and null fails on unboxing.
    	if ((Boolean)newValue) {
    		firstToggle.setEnabled(true);
    		secondToggle.setEnabled(true);
    	} else {
    		firstToggle.setEnabled(false);
    		secondToggle.setEnabled(false);
    	}
    	return true;
    }
}
