/*
 * Dialog button that only cancels the upload dialog. No login or upload starts, and the review
 * activity is left unchanged.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class UploadTrackCancelListener
	implements DialogInterface.OnClickListener {
	final ReviewMainActivity mainActivity;
	
	UploadTrackCancelListener(ReviewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}

}
