package com.braretia.android.ui.activity;

import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.tracking.SpeechFeedback;

import java.util.Locale;

/**
 * Builds the voice pack links and country names for the language activity in the background.
 */
class LanguageInitThread extends Thread {
	/**
	 * The activity whose fields this thread fills in.
	 */
	final LanguageActivity languageActivity;

	LanguageInitThread(LanguageActivity languageActivity) {
		super();
		this.languageActivity = languageActivity;
	}

	@Override
	public void run() {
		Log.i(LanguageActivity.TAG, "initialise: start");
		this.languageActivity.voiceNames = (String[]) AppPrefs.voicesByLanguage.get(this.languageActivity.language);
		this.languageActivity.countryCodes = (String[]) AppPrefs.countriesByLanguage.get(this.languageActivity.language);
		// At most four entries are filled, fewer if the language has fewer voices. marketUrls
		// and titles need room for four, and countryCodes needs as many entries as voiceNames.
		int maxlang = 4;
		for (int i = 0; i < maxlang; i++) {
			if (i < this.languageActivity.voiceNames.length) {
				String packageName = "com.svox.classic.langpack." + this.languageActivity.voiceNames[i];
				// Market details link for the voice-pack package, with campaign referrer
				// parameters appended.
				String marketUrl = "market://details?id=" + packageName + "&referrer=utm_source%3Dexamplefit%26utm_medium%3Dandroid%26utm_campaign%3Dexamplefit";
				this.languageActivity.marketUrls[i] = marketUrl;
				Locale locale = new Locale(this.languageActivity.language, this.languageActivity.countryCodes[i]);
				this.languageActivity.titles[i] = locale.getDisplayCountry();
			}
		}

		Log.i(LanguageActivity.TAG, "initialise: done");
		// Hands the results to installTask through the activity's handler.
		this.languageActivity.handler.post(this.languageActivity.installTask);
	}
}
