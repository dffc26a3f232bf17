/*
 * Applies a pick from the map-mode list and then closes the dialog. Index 0 shows the regular map
 * and any other index shows satellite imagery, which matches the list order built in
 * TrackMapActivity.
 */
package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

class MapModeListener implements DialogInterface.OnClickListener {
	final TrackMapActivity activity;
	MapModeListener(TrackMapActivity activity) {
		this.activity = activity;
	}
	
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.mapView.setSatellite(false);
        } else {
            activity.mapView.setSatellite(true);
        }
        
        dialog.dismiss();
    }            	
}
