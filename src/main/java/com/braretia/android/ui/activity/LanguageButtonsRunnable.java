/*
 * Runnable that fills the language screen from arrays already stored on the activity. It sets the
 * title to the display language of the activity's locale and sets up four fixed voice buttons,
 * each opening that voice's market URL.
 */
package com.braretia.android.ui.activity;

import android.view.View;
import android.widget.Button;

import com.braretia.android.tracking.SpeechFeedback;

import java.util.Locale;

class LanguageButtonsRunnable implements Runnable {
	final LanguageActivity activity;
	
	LanguageButtonsRunnable(LanguageActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
	    // Set here on the UI thread; the worker thread must not touch the views.
	    activity.titleView.setText(((Locale) SpeechFeedback.locales.get(activity.language)).getDisplayLanguage());
	    // Slots past voiceNames.length are hidden; two voices show buttons 0 and 1 and hide 2 and
	    // 3. marketUrls and titles use the same index, so each needs at least as many entries as
	    // voiceNames.
	    for (int i = 0; i < 4; i++) {
	    	Button button = (Button)activity.findViewById(LanguageActivity.LANGUAGE_BUTTON_IDS[i]);
	    	if (i < activity.voiceNames.length) {
	    		String url = activity.marketUrls[i];
	    		button.setOnClickListener(new UrlClickListener(this, url));
	    		button.setText(String.valueOf(activity.voiceNames[i].endsWith("fem") ? activity.femaleLabel : activity.maleLabel) + " (" + activity.titles[i] + ")");
	    		button.setVisibility(View.VISIBLE);
	    	} else {
	    		button.setVisibility(View.GONE);
	    	}
	    }
	}
}
