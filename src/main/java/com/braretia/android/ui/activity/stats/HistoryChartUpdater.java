/*
 * Posted to a handler to push one metric's cached chartData into its chart view.
 */
package com.braretia.android.ui.activity.stats;

import android.util.Log;

class HistoryChartUpdater implements Runnable {
    private final int index;
    final HistoryChartActivity activity;

    HistoryChartUpdater(HistoryChartActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void run() {
        try {
            // The same index is used for chartViews and the static chartData, so both arrays are
            // laid out by metric index.
            activity.chartViews[this.index].setData(HistoryChartActivity.chartData[this.index]);

        } catch (Throwable t) {
            Log.e("updateChart", "failed", t);
        }
    }
}
