/*
 * Login screen. It fills the email and password fields from the saved credentials and wires the
 * login button to LoginClickListener. It passes itself to the resulting LoginTask as the callback.
 * onConfirm moves on to StartUpActivity, and onDismiss clears the password only in trial builds.
 * The register button appears only when AppPrefs.isSignedByPro is true; otherwise a label names
 * the way to get access.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.ui.activity.lite.R;

public class MyAccountActivity extends Activity implements ActionCallback {
	/**
	 * Set by LoginClickListener when a login starts, and null until then.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public void onConfirm() {
		Intent i = new Intent();
		i.setClass(this, StartUpActivity.class);
		startActivity(i);
		// Finishing keeps the login screen off the back stack after a confirmed login.
		finish();
	}

	@Override
	public void onDismiss() {
		if (AppPrefs.isTrialBuild()) {
			final EditText passwordText = (EditText) findViewById(R.id.passwordtext);
			passwordText.setText("");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StartUpActivity.onDismiss sets this to true. It makes onCreate clear the password just
		// as a dismissed login does.
		boolean loginFailed = getIntent().getBooleanExtra("loginFailed", false);
		setContentView(R.layout.login);
		Credentials account = AppPrefs.loadCredentials(this);

		EditText emailText = (EditText) findViewById(R.id.emailtext);
		emailText.setText(account.getUsername());

		EditText passwordText = (EditText) findViewById(R.id.passwordtext);
		passwordText.setText(account.getPassword());

		if (loginFailed) {
			onDismiss();
		}

		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new LoginClickListener(this, passwordText, emailText, account));

		Button register = (Button) findViewById(R.id.register);
		TextView registerLabel = (TextView) findViewById(R.id.registerlabel);
		if (AppPrefs.isSignedByPro(this)) {
			register.setOnClickListener(new RegisterClickListener(this));
		} else {
			register.setVisibility(View.GONE);
			boolean unlockSubscription = AppPrefs.getSubscription(this);
			// Without an unlocked subscription the label asks for payment, and with one it names
			// the only account that can be used.
			if (!unlockSubscription) {
				registerLabel.setText(R.string.pay_by_paypal);
			} else {
				registerLabel.setText(R.string.only_use_unlocked_account);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes a still-visible login progress dialog whenever the screen stops.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
