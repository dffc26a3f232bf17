/*
 * Handles confirmation of a track delete. It first opens the track list, then deletes the review
 * activity's track, then finishes the review activity, so Back does not return to it. Any error on
 * the way is caught here.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;
import android.content.Intent;

class DeleteTrackConfirmListener
	implements DialogInterface.OnClickListener {
	final ReviewMainActivity mainActivity;
	
	DeleteTrackConfirmListener(ReviewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		try {
			
			Intent i = new Intent();
			i.setClass(mainActivity,TrackListActivity.class);
			mainActivity.startActivity(i);
			mainActivity.track.delete();
			mainActivity.finish();
		} catch (Throwable t) {
			
		}
		
	}

}
