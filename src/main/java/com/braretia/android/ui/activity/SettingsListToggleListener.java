/*
 * Preference change listener that mirrors a boolean preference onto one list preference. True
 * enables the list, false disables it, and the change is always accepted.
 */
package com.braretia.android.ui.activity;

import android.preference.ListPreference;
import android.preference.Preference;

class SettingsListToggleListener implements Preference.OnPreferenceChangeListener {

	private final ListPreference listPreference;
	final SettingsActivity activity;

	SettingsListToggleListener(SettingsActivity activity, ListPreference listPreference) {
		this.activity = activity;
		this.listPreference = listPreference;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
    	// A null or non-Boolean newValue throws here before any state changes.
    	if ((Boolean)newValue) {
    		listPreference.setEnabled(true);
    	} else {
    		listPreference.setEnabled(false);
    	}
    	return true;
    }
}
