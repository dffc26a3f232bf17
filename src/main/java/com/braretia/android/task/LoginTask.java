/*
 * Sends a login request to the server's /xml/tracker endpoint in the background. On the UI thread
 * it turns the reply status into saved credentials, a subscription flag, and a callback or toast.
 * The constructor reads every request value from AppPrefs up front, and login only uses them.
 * onLoginResult reads the loginResponse that login left behind. showProgress must be called before
 * execute, since onLoginResult dismisses the dialog without a null check.
 */
package com.braretia.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.api.InitRequest;
import com.braretia.android.api.TrackerRequest;
import com.braretia.android.ui.activity.ActionCallback;
import com.braretia.android.ui.activity.MyAccountActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.net.http.HttpGetRequest;

public class LoginTask extends AsyncTask<Void, Void, Void> {

	private Credentials account;
	private String email;
	private String token;
	private String password;
	private int deviceId;
	private TrackerRequest loginResponse;
	private Activity activity;
	private ActionCallback callback;
	private ProgressDialog progressDialog;
	private boolean isOffline;
	private boolean rememberLogin;

	public LoginTask(Activity activity, ActionCallback callback, boolean rememberLogin) {
		this.rememberLogin = rememberLogin;
		// When isSignedByPro is true the install id is not read, so token stays null and the
		// request is built with a null token.
		isOffline = AppPrefs.isSignedByPro(activity);
		if (! isOffline) {
			token = AppPrefs.getInstallId(activity);
		}
		this.activity = activity;
		this.callback = callback;
		email = AppPrefs.getVersionTag(activity);
		deviceId = AppPrefs.getVersionCode(activity);
		account = AppPrefs.loadCredentials(activity);
		password = AppPrefs.getDeviceInfo();
	}

	private void showInvalidCredentials() {
		callback.onDismiss();
		Toast.makeText(activity, R.string.invalid_email_or_password, Toast.LENGTH_SHORT).show();
	}

	private void showNotUnlocked() {
		// The account screen opens only when rememberLogin is false. In either case the
		// subscription flag is cleared and a long toast is shown.
		if (! rememberLogin) {
			Intent intent = new Intent();
			intent.setClass(activity, MyAccountActivity.class);
			activity.startActivity(intent);
		}
		AppPrefs.setSubscription(activity, false); 
		Toast.makeText(activity, R.string.account_is_valid_but_not_unlocked, Toast.LENGTH_LONG).show();
	}

	public ProgressDialog showProgress(Context context) {
		String message = context.getResources().getString(R.string.loading_please_wait);
		progressDialog = ProgressDialog.show(context, "", message, true);
		return progressDialog;
	}

	protected Void login(Void... args) {
		// Without stored credentials nothing is sent, so loginResponse stays null and
		// onLoginResult reports invalid credentials.
		if (account.hasCredentials()) {
			try {
				HttpGetRequest requester = new HttpGetRequest(AppPrefs.getServerUrl(true) + "/xml/tracker");
				Log.i("InitialisationTask", "Sending now");
				loginResponse = InitRequest.buildInitRequest(email, token, account, deviceId, password, requester);
				Log.i("InitialisationTask", "Got response");
			} catch (Throwable e) {
				Log.e("InitialisationTask", "failed", e);
			}
		}
		return null;
	}

	public void showRequestFailed() {
		Toast.makeText(activity, R.string.request_failed_try_again, Toast.LENGTH_LONG).show();
	}

	protected void onLoginResult(Void args) {
		progressDialog.dismiss();
		if (loginResponse != null) {
			// Status 10 means success, 2 means a valid account that is not unlocked, and 1 means
			// bad credentials. Any other code is treated as a failed request.
			if (loginResponse.getStatus() == 10) {
				// This local token shadows the field and holds the token the server returned, not
				// the install id sent with the request.
				String token = loginResponse.getToken();
				account.setToken(token);
				if (account.isLoggedIn()) {
					// In a trial build, a logged-in account keeps its new token but has its
					// password replaced by a fixed mask before saveCredentials runs.
					if (AppPrefs.isTrialBuild()) {
						account.setPassword("**********");
						Log.i("InitialisationTask", "cleared password");
					}
				}
				AppPrefs.saveCredentials(account, activity);
				AppPrefs.setSubscription(activity, true); 
				callback.onConfirm();
			} else if (loginResponse.getStatus() == 2) {
				showNotUnlocked();
			} else if (loginResponse.getStatus() == 1) {
				showInvalidCredentials();
			} else {
				showRequestFailed();
			}
		} else {
			showInvalidCredentials();
		}
	}

	@Override
	protected Void doInBackground(Void... args) {
		return login(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onLoginResult(args);
	}

}
