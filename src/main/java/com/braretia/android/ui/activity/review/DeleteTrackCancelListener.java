/*
 * Button handler for the delete-track dialog that cancels the dialog and leaves the track and the
 * review activity untouched.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class DeleteTrackCancelListener
	implements DialogInterface.OnClickListener {
	final ReviewMainActivity mainActivity;
	
	DeleteTrackCancelListener(ReviewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		di.cancel();
	}

}
