/*
 * Upload button for the track list dialog. It creates a LoginTask for the track list activity and
 * stores the task's progress dialog in the activity's progressDialog field. It then runs the task
 * and dismisses this dialog.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

import com.braretia.android.task.LoginTask;

class TrackListUploadListener
	implements DialogInterface.OnClickListener {

	final TrackListActivity trackListActivity;
	
	TrackListUploadListener(TrackListActivity trackListActivity) {
		this.trackListActivity = trackListActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		try {
			LoginTask task = new LoginTask(trackListActivity,trackListActivity,false);
			trackListActivity.progressDialog = task.showProgress(trackListActivity);
			task.execute();
			dialog.dismiss();
		} catch (Throwable t) {
		   
		}
			 
	}

}
