/*
 * Background loop for the map tab. While tracking is true, once a second it converts the track
 * manager's recent points to an array, stores it in the activity's points field, and posts
 * updateRunnable for the UI thread. Any failure is logged and ends the loop.
 */
package com.braretia.android.ui.activity.record;

import android.util.Log;

import com.braretia.android.track.TrackManager;

class TrackUpdateThread extends Thread {
    final TrackMapActivity activity;
    TrackUpdateThread(TrackMapActivity activity) {
        this.activity = activity;
    }
    
    public void run() {                

        try {
            
            while(activity.tracking) {                
                activity.points = TrackManager.toPointArray(activity.trackManager.getRecentPoints());                

                activity.handler.post(activity.updateRunnable);
                
                sleep(1000);
            }
        } catch (Throwable t) {
            Log.e("TrackMapActivity", "tracking failed", t);
        }        
    }
}
