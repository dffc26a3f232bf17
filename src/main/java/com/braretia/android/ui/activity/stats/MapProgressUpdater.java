/*
 * Shows or hides the parent activity's indeterminate progress indicator according to the map
 * activity's loading flag; the activity must have a parent.
 */
package com.braretia.android.ui.activity.stats;

class MapProgressUpdater implements Runnable {
    final TrackMapActivity activity;

    MapProgressUpdater(TrackMapActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.getParent().setProgressBarIndeterminateVisibility(
                this.activity.loading);
    }
}
