package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class ReviewExitCancelListener
	implements DialogInterface.OnClickListener {
	final ReviewMainActivity mainActivity;
	
	ReviewExitCancelListener(ReviewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		// Closes the dialog without deleting the track or leaving the screen.
		di.cancel();
	}

}
