/*
 * Turns a period dialog choice into the activity's period string, reloads the charts and refreshes
 * the view.
 */
package com.braretia.android.ui.activity.stats;

import android.content.DialogInterface;

class PeriodPickerListener implements DialogInterface.OnClickListener {
    final HistoryChartActivity activity;

    PeriodPickerListener(HistoryChartActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface di, int i) {
        // Items 0, 1 and 2 map to day, week and month. Any other index leaves the previous period
        // in place, but the reload still runs.
        if (i == 0)
            this.activity.period = "day";
        else if (i == 1)
            this.activity.period = "week";
        else if (i == 2)
            this.activity.period = "month";

        // Reloads before refreshView so the view is redrawn after the new period is applied.
        this.activity.reloadCharts(true);
        this.activity.refreshView();
    }
}
