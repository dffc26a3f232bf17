/*
 * Rebuilds every history chart view on the handler's thread. It uses the unit index stored in
 * preferences and a per-chart offset, then wraps the views in a ChartPagerAdapter that becomes the
 * list adapter.
 */
package com.braretia.android.ui.activity.stats;

import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.charts.ChartPagerAdapter;

class HistoryChartViewUpdater implements Runnable {
    private final int[] offsets;
    final HistoryChartActivity activity;

    HistoryChartViewUpdater(HistoryChartActivity activity, int[] offsets) {
        this.activity = activity;
        this.offsets = offsets;
    }

    public void run() {
        try {
            int unitIndex = AppPrefs.getUnitIndexForContext(this.activity);

            for (int i = 0; i < this.activity.chartViews.length; i++) {
                // Offsets wrap once. With 3 offsets and 5 charts, chart 3 uses offsets[0] and
                // chart 4 uses offsets[1]. More than twice as many charts as offsets throws, and
                // that error is logged below.
                int offset = (i < this.offsets.length) ? this.offsets[i] : this.offsets[i - this.offsets.length];
                this.activity.chartViews[i] = HistoryChartActivity.createChart(
                        this.activity.getResources(), i, unitIndex, offset);
            }

            // Created only after every chart view exists, since the adapter is given the filled
            // chartViews array.
            this.activity.pagerAdapter = new ChartPagerAdapter(
                    this.activity, this.activity.chartViews, true);
            this.activity.setListAdapter(this.activity.pagerAdapter);

        } catch (Throwable t) {
            Log.e("updateView", "failed", t);
        }
    }
}
