/*
 * Redraws the map track on the handler's thread. Any exception from refreshTrack is logged here
 * instead of leaving the handler.
 */
package com.braretia.android.ui.activity.record;

import android.util.Log;

class MapUpdateRunnable implements Runnable {
    final TrackMapActivity activity;
    MapUpdateRunnable(TrackMapActivity activity) {
        this.activity = activity;
    }   
    
    public void run() {
        try {
            activity.refreshTrack();
        } catch (Exception e) {
            Log.e("TrackMapActivity", "update failed", e);
        }
    }   
}
