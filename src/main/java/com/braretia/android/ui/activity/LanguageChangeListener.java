/*
 * Reacts to a change of the language setting by opening LanguageActivity, with the chosen value in
 * the "language" extra.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listen for the language setting and redirect to the language activity.
 */
class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsActivity settingsActivity;

	LanguageChangeListener(SettingsActivity settingActivity) {
		this.settingsActivity = settingActivity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Intent i = new Intent(settingsActivity, LanguageActivity.class);
		i.putExtra("language", (String) newValue);
		settingsActivity.startActivity(i);

		// Returning true lets the preference store the new value at once, while LanguageActivity
		// opens.
		return true;
	}
}
