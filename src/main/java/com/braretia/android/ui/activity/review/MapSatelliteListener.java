/*
 * Handles the map mode dialog. Choice 0 puts the map view into plain map mode, and any other
 * choice switches it to satellite imagery. The dialog is then dismissed.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class MapSatelliteListener implements  DialogInterface.OnClickListener {
	final AbstractReviewMapActivity mapActivity;
	
	MapSatelliteListener(AbstractReviewMapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			mapActivity.mapView.setSatellite(false);
		} else {
			mapActivity.mapView.setSatellite(true);
		}
		
			
		dialog.dismiss();
						
	}

}
