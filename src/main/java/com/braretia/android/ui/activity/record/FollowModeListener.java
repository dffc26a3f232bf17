/*
 * Applies a pick from the map's follow-mode list and then closes the dialog.
 */
package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

class FollowModeListener implements DialogInterface.OnClickListener {
	final TrackMapActivity activity;
	FollowModeListener(TrackMapActivity activity) {
		this.activity = activity;
	}
	
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.followMe = true;
            // Also flags the next map refresh to set a fixed zoom, so turning follow on starts
            // from that zoom.
            activity.centerOnNextUpdate = true;            
        } else {
            activity.followMe = false;
        }
        dialog.dismiss();
    }            	
}
