/*
 * Whichever button is pressed, this stores true through AppPrefs.setShownOtherApp, using the track
 * list activity as context, and then dismisses the dialog.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

import com.braretia.android.AppPrefs;

class OtherAppsShownListener
	implements DialogInterface.OnClickListener {
	
		final TrackListActivity trackListActivity;
		
		OtherAppsShownListener(TrackListActivity trackListActivity) {
			this.trackListActivity = trackListActivity;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			
			AppPrefs.setShownOtherApp(trackListActivity, true);
			dialog.dismiss();
			
		}

}
