/*
 * Dialog button that only cancels the dialog. The upload service keeps running, and its cancel
 * flag is left alone.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class UploadListCancelListener implements DialogInterface.OnClickListener {
	final UploadListActivity uploadListActivity;
	
	UploadListCancelListener(UploadListActivity uploadListActivity) {
		this.uploadListActivity = uploadListActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		
		 dialog.cancel();

	
  
	}

}
