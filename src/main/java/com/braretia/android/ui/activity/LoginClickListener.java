/*
 * Login button handler for MyAccountActivity. It copies the typed user name and password into the
 * shared Credentials and saves them. It then runs a LoginTask behind a progress dialog, which the
 * activity keeps so it can close that dialog in onStop.
 */
package com.braretia.android.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.task.LoginTask;

class LoginClickListener implements View.OnClickListener {
	private final EditText passwordText;
	private final EditText usernameText;
	private final Credentials account;
	final MyAccountActivity activity;

	LoginClickListener(MyAccountActivity loginActivity, EditText passwordText, EditText usernameText, final Credentials account) {
		this.activity = loginActivity;
		this.passwordText = passwordText;
		this.usernameText = usernameText;
		this.account = account;
	}

	@Override
	public void onClick(View v) {
		// check if user or password changed
		final String password = passwordText.getText().toString();
		final String userName = usernameText.getText().toString();

		// Changing either the user name or the password empties the token, so the saved
		// credentials carry no token from the previous account.
		if (!password.equals(account.getPassword()) || !userName.equals(account.getUsername())) {
			account.setToken("");
		}
		account.setUsername(usernameText.getText().toString());
		account.setPassword(passwordText.getText().toString());
		AppPrefs.saveCredentials(account, activity);
		LoginTask loginTask = new LoginTask(activity, activity, true);
		// The progress dialog is stored on the activity before execute, so onStop can dismiss it
		// while the task is still running.
		activity.progressDialog = loginTask.showProgress(activity);
		loginTask.execute();
	}
}
