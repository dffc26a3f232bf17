/*
 * Preference change listener that casts the new value to a String, converts it to a unit index
 * with AppPrefs.getUnitIndex, and passes that index to the settings activity's setUnits.
 */
package com.braretia.android.ui.activity;

import android.preference.Preference;

import com.braretia.android.AppPrefs;

class SettingsUnitsChangeListener implements Preference.OnPreferenceChangeListener {
					
	final SettingsActivity activity;

	SettingsUnitsChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}	
	
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = (String) newValue;
        
        activity.setUnits(AppPrefs.getUnitIndex(value));
        
        return true; // continue processing this change
    }    
}
