/*
 * Starts the upload service and blocks the background thread until UploadServiceControl reports it
 * running, then dismisses the progress dialog and notifies UploadListActivity. If the task is
 * cancelled, onCancelled dismisses the dialog and the activity callback in onPostExecute is not
 * run. showProgress must be called before execute, because both paths dismiss progressDialog
 * without a null check.
 */
package com.braretia.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.review.UploadListActivity;
import com.braretia.android.ui.activity.review.UploadServiceControl;

public class UploadServiceStartTask extends AsyncTask<Void, Void, Void> {

	private UploadListActivity activity;
	private ProgressDialog progressDialog;
	
	public UploadServiceStartTask(UploadListActivity activity) {
		this.activity = activity;
	}

	public ProgressDialog showProgress(Context context) {
		String message = context.getResources().getString(R.string.initialising);
		progressDialog = ProgressDialog.show(context, "", message, true);
		return progressDialog;
	}

	protected Void startUploadService(Void... args) {
		UploadServiceControl.start(activity);
		// Polls every 100 ms with no time limit. An interrupt (cancel(true)) is logged and ends the
		// waiting.
		while (! UploadServiceControl.isRunning()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e("ServiceStartTask", "interrupted", e);
				// Returning here ends the background step. After cancel(true), Android delivers
				// onCancelled rather than onPostExecute.
				return null;
			}
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		progressDialog.dismiss();
	}

	protected void onServiceStarted(Void args) {
		progressDialog.dismiss();
		activity.onUploadServiceStarted();
	}

	@Override
	protected Void doInBackground(Void... args) {
		return startUploadService(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onServiceStarted(args);
	}

}
