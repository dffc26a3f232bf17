/*
 * Builds the settings screen from the settings XML, then fills list entries, wires change
 * listeners and gives each wheel picker an adapter seeded with its current AppPrefs value. The
 * feedback, autoResponse, keepAwake and useKarvonen toggles each get a listener that enables or
 * disables the preferences that depend on them. Turning voice feedback on goes through a
 * text-to-speech data check whose result arrives in onActivityResult with request code 0. On
 * pause, a running service's position manager reloads its settings, so edits reach the current
 * session.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;

import com.picker.wheel.WheelPickerPreference;
import com.picker.wheel.adapter.RangeLabelAdapter;
import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.SpeechFeedback;
import com.braretia.android.ui.MeterRangeAdapter;
import com.braretia.android.ui.PercentRangeAdapter;
import com.braretia.android.ui.SpeedRangeAdapter;
import com.braretia.android.ui.WeightRangeAdapter;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.ServiceLauncher;

import java.util.Locale;

/**
 * Settings over the prefs file "prefs", the one AppPrefs reads. The lists take their values from
 * the code's own tables, so a stored value always matches. The listeners only react to changes,
 * so the dependent preferences get their first enabled state here.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * The voice options; enabled while voice feedback is on.
	 */
	Preference speechPreference;
	private ListPreference unitsPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The name must be set before addPreferencesFromResource, so the XML's preferences bind to
		// that file and not to the default one.
		getPreferenceManager().setSharedPreferencesName("prefs");
		// Moves an old int units setting over before the list stores its default.
		AppPrefs.getUnits(this);
		addPreferencesFromResource(R.xml.settings);

		// The three strings are both labels and stored values, and their order sets the index
		// setUnits uses: 0 metric, 1 imperial, 2 nautical.
		unitsPreference = list("unitsNew", new String[] { "metric", "imperial", "nautical" });
		unitsPreference.setOnPreferenceChangeListener(new SettingsUnitsChangeListener(this));
		// Sets the summary once from the stored units; afterwards SettingsUnitsChangeListener
		// calls setUnits on each change.
		setUnits(AppPrefs.getUnitIndexForContext(this));
		list("threshold", AppPrefs.signalNames);
		list("feedBackTimeN", SpeechFeedback.timeIntervalLabels);
		list("feedBackDistanceN", SpeechFeedback.distanceIntervalLabels);
		list("bpmTimeFeedback", SpeechFeedback.secondsIntervalLabels);
		ListPreference language = list("language", AppPrefs.languageCodes);
		// Built parallel to languageCodes, so entry i and value i name the same language.
		String[] languageNames = new String[AppPrefs.languageCodes.length];
		for (int i = 0; i < languageNames.length; i++) {
			languageNames[i] = ((Locale) SpeechFeedback.locales.get(AppPrefs.languageCodes[i])).getDisplayLanguage();
		}
		// Replaces the code labels that list() set, while the codes stay the stored values.
		language.setEntries(languageNames);
		language.setOnPreferenceChangeListener(new LanguageChangeListener(this));

		speechPreference = findPreference("speechPreference");
		speechPreference.setEnabled(AppPrefs.getFeedback(this));
		findPreference("feedback").setOnPreferenceChangeListener(new TtsToggleListener(this));

		SeekBarPreference responsiveness = (SeekBarPreference) findPreference("responsivenessN");
		// The bar is editable only while autoResponse is off; the listener gets it to flip this
		// later.
		responsiveness.setEnabled(!AppPrefs.getAutoResponse(this));
		findPreference("autoResponse").setOnPreferenceChangeListener(new SettingsSeekBarToggleListener(this, responsiveness));

		ListPreference brightness = list("brightness", new String[] { "dim", "bright" });
		// Brightness is selectable only while keepAwake is on.
		brightness.setEnabled(AppPrefs.getKeepAwake(this));
		findPreference("keepAwake").setOnPreferenceChangeListener(new SettingsListToggleListener(this, brightness));

		// Each adapter takes the current value and a range, for example weight from 30 to 200 or
		// age from 10 to 100 shown with a "%d" label.
		picker("userWeight2", new WeightRangeAdapter(this, AppPrefs.getUserWeight(this), 30, 200, null));
		picker("userAge2", new RangeLabelAdapter(this, AppPrefs.getUserAge(this), 10, 100, "%d"));
		picker("minMovingSpeed", new SpeedRangeAdapter(this, AppPrefs.getMinMovingSpeed(this), 0, 30, null));
		picker("altitudeOffset", new MeterRangeAdapter(this, AppPrefs.getAltitudeOffset(this), -100, 100, null));
		picker("speedOffset", new PercentRangeAdapter(this, AppPrefs.getSpeedOffset(this), -20, 20, null));
		WheelPickerPreference restHeartRate = picker("restHeartRate", new RangeLabelAdapter(this, AppPrefs.getRestHeartRate(this), 30, 120, "%d bpm"));
		WheelPickerPreference maxHeartRate = picker("maxHeartRate", new RangeLabelAdapter(this, AppPrefs.getMaxHeartRate(this), 100, 230, "%d bpm"));
		// Both heart-rate pickers depend on the Karvonen option, and one listener toggles the
		// pair.
		restHeartRate.setEnabled(AppPrefs.getUseKarvonen(this));
		maxHeartRate.setEnabled(AppPrefs.getUseKarvonen(this));
		findPreference("useKarvonen").setOnPreferenceChangeListener(new SettingsDualToggleListener(this, restHeartRate, maxHeartRate));
	}

	/**
	 * The same array serves as entries and entry values, so each label is also what gets stored;
	 * the key must name a ListPreference in the XML or the cast throws.
	 */
	private ListPreference list(String key, String[] values) {
		ListPreference preference = (ListPreference) findPreference(key);
		preference.setEntries(values);
		preference.setEntryValues(values);
		return preference;
	}

	/**
	 * Returns the preference so callers can set its enabled state.
	 */
	private WheelPickerPreference picker(String key, RangeLabelAdapter adapter) {
		WheelPickerPreference preference = (WheelPickerPreference) findPreference(key);
		preference.setAdapter(adapter);
		return preference;
	}

	void setUnits(int unitIndex) {
		// unitIndex must be a valid entry index; 1 shows the second label, imperial.
		unitsPreference.setSummary(unitsPreference.getEntries()[unitIndex]);
	}

	/**
	 * Result of the text-to-speech data check that TtsToggleListener starts: voice feedback is
	 * switched on only when the voice data is there, otherwise its install is offered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled; other results are ignored.
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				((CheckBoxPreference) findPreference("feedback")).setChecked(true);
				// The speech options are enabled together with the checkbox, only after the check
				// passes.
				speechPreference.setEnabled(true);
			} else {
				try {
					// Any failure to start the installer is swallowed and nothing else happens.
					startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
				} catch (Throwable t) {
				}
			}
		}
	}

	/**
	 * A running session rereads the settings.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppService service = ServiceLauncher.getService();
		// Both checks are needed: getService may return null and a service may have no position
		// manager.
		if (service != null && service.getPositionManager() != null) {
			service.getPositionManager().loadSettings();
		}
	}
}
