package com.braretia.android.ui.activity;

import android.content.Intent;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.braretia.android.AppPrefs;

/**
 * Listen for the text-to-speech on/off setting. Turning it on first checks the TTS data.
 */
class TtsToggleListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity settingsActivity;

	TtsToggleListener(SettingsActivity settingActivity) {
		this.settingsActivity = settingActivity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean isOn = (Boolean) newValue;
		boolean result = true;
		
		// Turning on while getFeedback is false starts the TTS data check, with request code 0,
		// and returns false so the setting is not stored yet. A failure to start the check is
		// logged.
		if (isOn && !AppPrefs.getFeedback(settingsActivity)) {
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			try {
				settingsActivity.startActivityForResult(checkIntent, 0);
			} catch (Throwable t) {
				Log.e("Feedback", "could not start the TTS data check", t);
			}
			result = false;
		} else {
			settingsActivity.speechPreference.setEnabled(isOn);
		}

		return result;
	}
}
