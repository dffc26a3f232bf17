/*
 * Fetches one performance by id through PerformanceRequest in the background. On the UI thread it
 * passes the result, named with the stored category, to PerformanceActivity.showPerformance.
 * showProgress must be called before execute, because onPerformanceReceived dismisses the dialog
 * unconditionally.
 */
package com.braretia.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.api.PerformanceRequest;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.PerformanceActivity;
import com.braretia.net.ResponseParser;

public class PerformanceRequestTask extends AsyncTask<Void, Void, Void> {

	private PerformanceActivity activity;
	private String performanceId;
	private ResponseParser response;
	private ProgressDialog progressDialog;

	public PerformanceRequestTask(PerformanceActivity activity, String performanceId) {
		this.activity = activity;
		this.performanceId = performanceId; 
	}

	public ProgressDialog showProgress(Context context) {
		String message = activity.getResources().getString(R.string.loading_please_wait);
		progressDialog = ProgressDialog.show(context, "", message, true);
		return progressDialog;
	}

	protected Void requestPerformance(Void... args) {
		try {
			response = PerformanceRequest.buildPerformanceRequest(activity, performanceId);
			// Status 1 and 0 are only logged, and the response still goes to the activity
			// unchanged, so the activity sees those statuses too.
			if (response.getStatus() == 1) {
				Log.i("Performance Request", "BAD_ACC");
			} else if (response.getStatus() == 0) {
				Log.i("Performance Request", "FAILED");
			}
		} catch (Throwable e) {
			// If the request throws, response stays null. If it returns null, getStatus throws and
			// is caught here. In both cases the activity receives null.
			Log.e("Performance", "failed", e);
		}
		return null;
	}

	protected void onPerformanceReceived(Void args) {
		progressDialog.dismiss();
		activity.showPerformance(AppPrefs.getCategory(activity), response);
	}

	@Override
	protected Void doInBackground(Void... args) {
		return requestPerformance(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onPerformanceReceived(args);
	}

}
