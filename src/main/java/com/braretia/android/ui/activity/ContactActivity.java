/*
 * Contact form screen: onCreate prefills the email field with the saved username when credentials
 * exist and hands the fields to ContactFormClickListener, while sendMessage shows a progress
 * dialog and sends on a SendMessageThread. The thread gets a Handler made on the caller's thread,
 * and runOnUiHandler posts ContactSentRunnable through such a handler.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.lite.R;

public class ContactActivity extends Activity {

	/**
	 * Kept so onStop can dismiss it; it stays set after dismissal.
	 */
	ProgressDialog progressDialog = null;

	public void runOnUiHandler(Handler uiHandler) {

		uiHandler.post(new ContactSentRunnable(ContactActivity.this));
	}

	public void sendMessage(String email, String subject, String message,
			String name) {
		progressDialog = ProgressDialog.show(this, "", getResources()
				.getString(R.string.loading_please_wait), true);

		// A Handler made with no looper binds to the calling thread, so sendMessage must be called
		// on the main thread for posted work to run there.
		final Handler uiHandler = new Handler();
		Credentials creds = AppPrefs.loadCredentials(this);
		String appName = getResources().getString(R.string.app_name);
		int versionCode = AppPrefs.getVersionCode(this);
		SendMessageThread smt = new SendMessageThread(ContactActivity.this,
				creds, email, appName, versionCode, subject, message, name,
				uiHandler);
		smt.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		final EditText nameText = (EditText) findViewById(R.id.nameText);
		final EditText emailText = (EditText) findViewById(R.id.emailText);
		final EditText subjectText = (EditText) findViewById(R.id.subjectText);
		final EditText messageText = (EditText) findViewById(R.id.messageText);

		Credentials creds = AppPrefs.loadCredentials(ContactActivity.this);
		if (creds.hasCredentials()) {
			emailText.setText(creds.getUsername());
		}

		final Resources res = getResources();

		Button contactButton = (Button) findViewById(R.id.sendMessage);

		ContactFormClickListener cfcl = new ContactFormClickListener(this,
				nameText, subjectText, messageText, emailText, res);
		contactButton.setOnClickListener(cfcl);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
