package com.braretia.android.ui.activity.stats;

/**
 * Runnable that runs updateView. Any failure is swallowed with no log entry.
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
        }
    }
}
