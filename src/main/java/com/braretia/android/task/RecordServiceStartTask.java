/*
 * Starts the recording service through ServiceLauncher and waits in the background until it
 * reports a connection or about ten seconds pass. It then dismisses the progress dialog and opens
 * the profile tabs. The dialog is passed into the constructor, and the static showProgress builds
 * one with the initialising message.
 */
package com.braretia.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.ProfileActivity;
import com.braretia.android.ui.activity.record.ServiceLauncher;

public class RecordServiceStartTask extends AsyncTask<Void, Void, Void> {

	private ProfileActivity activity;
	private ProgressDialog progressDialog;
	private int startId;
	private boolean startRecording;
	private boolean resumeRecording;
	private boolean waitForService;
	
	public RecordServiceStartTask(ProfileActivity activity, boolean waitForService, 
			int startId, boolean startRecording, ProgressDialog pd, boolean resumeRecording) {
		this.activity = activity;
		this.waitForService = waitForService;
		this.startId = startId;
		this.startRecording = startRecording;
		this.resumeRecording = resumeRecording;
		progressDialog = pd;
	}

	public static ProgressDialog showProgress(Context context) {
		String message = context.getResources().getString(R.string.initialising);
		return ProgressDialog.show(context, "", message, true);
	}

	protected Void startRecordService(Void... args) {
		ServiceLauncher.startService(activity, waitForService, startId, startRecording, resumeRecording);
		boolean hasTimedOut = false;
		long startTime = SystemClock.elapsedRealtime();
		while (! ServiceLauncher.isServiceConnected() && ! hasTimedOut) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt is logged, and polling continues until the service connects or the
				// timeout is reached.
				Log.e("ServiceStartTask", "interrupted", e);
			}
			// The check follows each 500 ms sleep, so the wait ends at the first check past 10000
			// ms, about 10.5 s. openTabs then runs whether or not the service connected.
			if (SystemClock.elapsedRealtime() - startTime > 10000) {
				hasTimedOut = true;
			}
		}
		return null;
	}

	protected void onServiceStarted(Void args) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		activity.openTabs();
	}

	@Override
	protected Void doInBackground(Void... args) {
		return startRecordService(args);
	}

	@Override
	protected void onPostExecute(Void args) {
		onServiceStarted(args);
	}

}
