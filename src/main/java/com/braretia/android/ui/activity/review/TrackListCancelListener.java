/*
 * Dialog button that only cancels the dialog. No login or upload starts, and the track list
 * activity is left as it is.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class TrackListCancelListener
	implements DialogInterface.OnClickListener {
		final TrackListActivity trackListActivity;
	
	TrackListCancelListener(TrackListActivity trackListActivity) {
		this.trackListActivity = trackListActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
			
			dialog.cancel();
	
		
	}

}
