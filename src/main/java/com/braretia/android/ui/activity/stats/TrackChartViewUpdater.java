/*
 * Wraps TrackChartActivity.updateView for posting to a Handler; any Throwable it raises is logged
 * instead of propagating.
 */
package com.braretia.android.ui.activity.stats;

import android.util.Log;

class TrackChartViewUpdater implements Runnable {
    final TrackChartActivity activity;

    TrackChartViewUpdater(TrackChartActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.updateView();

        } catch (Throwable t) {
            Log.e("updateView failed", "exception", t);
        }
    }
}
