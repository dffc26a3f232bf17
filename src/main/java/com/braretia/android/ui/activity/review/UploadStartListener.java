/*
 * Upload button on the review screen. It creates a LoginTask for the review activity and stores
 * the task's progress dialog in that activity's progressDialog field. It then runs the task and
 * dismisses this dialog.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

import com.braretia.android.task.LoginTask;

class UploadStartListener implements DialogInterface.OnClickListener {
	final ReviewMainActivity mainActivity;

	UploadStartListener(ReviewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		try {
			LoginTask task = new LoginTask(mainActivity,mainActivity,false);
			mainActivity.progressDialog = task.showProgress(mainActivity);
			task.execute();
			dialog.dismiss();
		} catch (Throwable t) {
		   
		}  
	}

}
