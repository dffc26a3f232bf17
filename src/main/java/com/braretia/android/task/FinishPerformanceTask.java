/*
 * Asks ConfigRequest, off the UI thread, to build and send a request for the given track, account
 * and session. The parsed response is then handed back to
 * FinishPerformanceActivity.showPerformance on the UI thread. showProgress must run before
 * execute, because onFinishReceived dismisses progressDialog without a null check.
 */
package com.braretia.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.api.ConfigRequest;
import com.braretia.android.track.Track;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.FinishPerformanceActivity;
import com.braretia.net.ResponseParser;

public class FinishPerformanceTask extends AsyncTask<Void, Void, Void> {

	private Credentials userAccount;
	private String sessionId;
	private ResponseParser response;
	private FinishPerformanceActivity activity;
	private ProgressDialog progressDialog;
	private Track trackStats;
	
	public FinishPerformanceTask(FinishPerformanceActivity activity, Track trackStats, Credentials userAccount, String sessionId) {
		this.activity = activity;
		this.trackStats = trackStats;
		this.userAccount = userAccount;
		this.sessionId = sessionId;
	}

	public ProgressDialog showProgress(Context context) {
		String message = activity.getResources().getString(R.string.loading_please_wait);
		progressDialog = ProgressDialog.show(context, "", message, true);
		return progressDialog;
	}

	protected Void finishPerformance(Void... args) {
		try {
			// A Throwable here is only logged and leaves response null, and the activity still
			// receives that null in onFinishReceived.
			response = ConfigRequest.buildConfigRequest(activity, trackStats, true, userAccount, sessionId, true);
		} catch (Throwable e) {
			Log.e("Performance", "failed", e);
		}
		return null;
	}

	protected void onFinishReceived(Void args) {
		progressDialog.dismiss();
		// Without a track, the display name falls back to the category stored in AppPrefs.
		String name = (trackStats == null) ?
				AppPrefs.getCategory(activity) : trackStats.getName();
				activity.showPerformance(name, response);
	}

	@Override
	protected Void doInBackground(Void... args) {
		return finishPerformance(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onFinishReceived(args);
	}

}
