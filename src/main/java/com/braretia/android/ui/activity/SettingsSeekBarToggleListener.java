/*
 * Preference change listener that works the inverse way to the other toggles. A true value
 * disables the seek bar preference, false enables it, and the change is always accepted.
 */
package com.braretia.android.ui.activity;

import android.preference.Preference;

class SettingsSeekBarToggleListener implements Preference.OnPreferenceChangeListener {

	private final SeekBarPreference seekBarPreference;
	final SettingsActivity activity;

	SettingsSeekBarToggleListener(SettingsActivity activity, SeekBarPreference seekBarPreference) {
		this.activity = activity;
		this.seekBarPreference = seekBarPreference;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
    	if ((Boolean)newValue) {
    		seekBarPreference.setEnabled(false);
    	} else {
    		seekBarPreference.setEnabled(true);
    	}
    	return true;
    }
}
