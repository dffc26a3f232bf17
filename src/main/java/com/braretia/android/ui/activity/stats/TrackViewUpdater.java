/*
 * Wraps TrackActivity.updateView for posting to a Handler, logging any Throwable it raises.
 */
package com.braretia.android.ui.activity.stats;

import android.util.Log;

class TrackViewUpdater implements Runnable {
    final TrackActivity activity;

    TrackViewUpdater(TrackActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.updateView();

        } catch (Throwable t) {
            Log.e("TrackActivity", "updateView failed", t);
        }
    }
}
