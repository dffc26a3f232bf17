package com.braretia.android.ui.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.lite.R;

/**
 * Shows whether the voice language from the "language" extra is set up. The four install buttons
 * start hidden, and install work runs on LanguageInitThread.
 */
public class LanguageActivity extends Activity {

	public static String TAG = "LanguageActivity";

	public static final int[] LANGUAGE_BUTTON_IDS = {
			R.id.install_language_1,
			R.id.install_language_2,
			R.id.install_language_3,
			R.id.install_language_4,

	};
	String language;
	public String[] titles = { "", "", "", "" };
	public String[] marketUrls = { "", "", "", "", };

	String maleLabel = "";
	String femaleLabel = "";

	String[] voiceNames = null;
	String[] countryCodes = null;
	Handler handler = null;
	TextView titleView = null;

	protected void startInstall() {
		LanguageInitThread installer = new LanguageInitThread(this);
		installer.start();

	}

	Runnable installTask = new LanguageButtonsRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate: start");
		setContentView(R.layout.language);
		// Process the intent data
		language = getIntent().getStringExtra("language");

		titleView = (TextView) findViewById(R.id.install_language_title);
		TextView descView = (TextView) findViewById(R.id.install_language_desc);

		TextView svoxTitleView = (TextView) findViewById(R.id.install_svox_title);
		TextView svoxDescView = (TextView) findViewById(R.id.install_svox_desc);

		Button installOkButton = (Button) findViewById(R.id.install_language_ok);

		installOkButton.setOnClickListener(new LanguageCloseClickListener(this));

		Log.i(TAG, "onCreate: halfway");
		// The language must be a key in flagByLanguage. A missing key gives null, and unboxing
		// null throws NullPointerException.
		boolean setupAlreadyDone = (Boolean) AppPrefs.flagByLanguage.get(language);
		// When the language is not set up, install guidance is shown and the OK button is removed.
		if (!setupAlreadyDone) {
			descView.setText(R.string.install_missing_language_desc);
			svoxTitleView.setText(R.string.install_svox);
			svoxDescView.setText(R.string.install_svox_desc);
			installOkButton.setVisibility(View.GONE);
		}

		final Resources res = getResources();

		maleLabel = res.getString(R.string.install_male);
		femaleLabel = res.getString(R.string.install_female);

		// The bound 4 matches LANGUAGE_BUTTON_IDS and the titles and marketUrls arrays.
		for (int i = 0; i < 4; i++) {
			Button btn = (Button) findViewById(LANGUAGE_BUTTON_IDS[i]);
			btn.setVisibility(View.GONE);
		}

		// The Handler is created on the UI thread before the install thread starts.
		handler = new Handler();
		startInstall();
		Log.i(TAG, "onCreate: done");
	}

}
