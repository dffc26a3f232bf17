/*
 * Sign-up screen. onCreate shows the form full screen and hands its five text fields and the
 * resources to a SignUpClickListener on the login button. The three on-methods report the outcome.
 * Success opens StartUpActivity and closes this screen. A failed sign-up or a failed request only
 * shows a long toast, so the form stays open to try again.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braretia.android.ui.activity.lite.R;

public class SignUpActivity extends Activity {

	public SignUpActivity() {
		super();
	}

	public void onSignUpSuccess() {
		Intent i = new Intent();
		i.setClass(this, StartUpActivity.class);
		startActivity(i);
		// The toast is raised after the next screen starts and before finish, and it stays visible
		// after this activity closes.
		Toast.makeText(this, R.string.sign_up_successful, Toast.LENGTH_LONG).show();
		finish();
	}

	public void onSignUpFailed(String reason) {
		String message = getResources().getString(R.string.sign_up_failed);
		// The given reason is appended after a " - " separator, so the toast reads as the failure
		// text followed by the reason.
		Toast.makeText(this, message + " - " + reason, Toast.LENGTH_LONG).show();
	}

	public void onRequestFailed() {
		Toast.makeText(this, R.string.request_failed_try_again, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		EditText usernameText = (EditText) findViewById(R.id.usernameText);
		EditText firstNameText = (EditText) findViewById(R.id.firstNameText);
		EditText lastNameText = (EditText) findViewById(R.id.lastNameText);
		EditText emailText = (EditText) findViewById(R.id.emailtext);
		EditText passwordText = (EditText) findViewById(R.id.passwordtext);
		Resources resources = getResources();
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new SignUpClickListener(this, usernameText, firstNameText, lastNameText, emailText, passwordText, resources));
	}

}
