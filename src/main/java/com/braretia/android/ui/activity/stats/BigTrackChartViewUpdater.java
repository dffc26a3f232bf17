/*
 * Wraps BigTrackChartActivity.updateView so it can be posted to a Handler; any Throwable it raises
 * is logged instead of propagating.
 */
package com.braretia.android.ui.activity.stats;

import android.util.Log;

class BigTrackChartViewUpdater implements Runnable {
    final BigTrackChartActivity activity;

	BigTrackChartViewUpdater(BigTrackChartActivity activity) {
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
