/*
 * Sends a sign-up request with the user's names and username to the server's /xml/tracker endpoint
 * in the background, then reports the result to SignUpActivity on the UI thread. Here showProgress
 * returns nothing. It must still be called before execute, because onSignUpResult dismisses the
 * dialog unconditionally.
 */
package com.braretia.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.api.SignupRequest;
import com.braretia.android.ui.activity.SignUpActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.net.ResponseParser;
import com.braretia.net.http.HttpGetRequest;

public class SignUpTask extends AsyncTask<Void, Void, Void> {

	private Credentials userAccount;
	private String username, firstName, lastName;
	private ResponseParser response;
	private SignUpActivity activity;
	private ProgressDialog progressDialog;
	
	public SignUpTask(SignUpActivity activity, String username, String firstName, String lastName, Credentials account) {
		this.activity = activity;
		this.username = username;
		this.firstName = firstName;
		this.lastName = lastName;
		userAccount = account;
	}

	protected Void signUp(Void... args) {
		try {
			HttpGetRequest requester = new HttpGetRequest(AppPrefs.getServerUrl(true) + "/xml/tracker");
			Log.i("Init Request", "Sending now");
			response = SignupRequest.buildSignupRequest(AppPrefs.getVersionTag(activity), firstName, lastName, username, userAccount, requester);
			Log.i("Init Request", "Got response");
		} catch (Throwable e) {
			// Any Throwable, including a network error, leaves response null, which onSignUpResult
			// treats as a failed request.
			Log.e("Performance", "failed", e);
		}
		return null;
	}

	public void showProgress(Context context) {
		String message = activity.getResources().getString(R.string.loading_please_wait);
		progressDialog = ProgressDialog.show(context, "", message, true);
	}

	protected void onSignUpResult(Void args) {
		progressDialog.dismiss();
		// There are three outcomes. Status 10 with signup "success" saves the new token and calls
		// onSignUpSuccess. Status 10 with any other signup value passes the server's message to
		// onSignUpFailed. A null response or any other status calls onRequestFailed.
		if (response != null && response.getStatus() == 10) {
			String status = (String) response.getValues().get("signup");
			if ("success".equals(status)) {
				String token = response.getToken();
				userAccount.setToken(token);
				// For a trial build, a logged-in account has its password replaced by a fixed mask
				// before saveCredentials.
				if (userAccount.isLoggedIn()) {
					if (AppPrefs.isTrialBuild()) {
						userAccount.setPassword("**********");
						Log.i("SignUpTask", "cleared password");
					}
				}
				AppPrefs.saveCredentials(userAccount, activity);
				activity.onSignUpSuccess();
			} else {
				String message = (String) response.getValues().get("message");
				activity.onSignUpFailed(message);
			}
			Log.i("Init Request", "OK");
		} else {
			activity.onRequestFailed();
		}
	}

	@Override
	protected Void doInBackground(Void... args) {
		return signUp(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onSignUpResult(args);
	}

}
