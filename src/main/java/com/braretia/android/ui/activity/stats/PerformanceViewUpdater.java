/*
 * Lets PerformanceActivity.updateView be posted to a Handler, so whatever updateView throws is
 * logged under the PerformanceActivity tag and does not reach the thread running the message.
 */
package com.braretia.android.ui.activity.stats;

import android.util.Log;

/**
 * Runnable that runs updateView. Any failure is logged.
 */
class PerformanceViewUpdater implements Runnable {
    final PerformanceActivity activity;

	PerformanceViewUpdater(PerformanceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.updateView();

        } catch (Throwable t) {
            Log.e("PerformanceActivity", "updateView failed", t);
        }
    }
}
