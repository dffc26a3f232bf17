/*
 * Cancel-all button. It sets the upload service's cancel flag through UploadServiceControl, which
 * does nothing when no service exists, and then dismisses the dialog.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class UploadListCancelAllListener
	implements DialogInterface.OnClickListener {
	final UploadListActivity uploadListActivity;
	
	UploadListCancelAllListener(UploadListActivity uploadListActivity) {
		this.uploadListActivity = uploadListActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		try {
			UploadServiceControl.cancel();
			
			dialog.dismiss();
		} catch (Throwable t) {
			
		}
	}
}
