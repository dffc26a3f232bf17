package com.braretia.android.ui.activity.stats;

import android.content.DialogInterface;

/**
 * Dialog listener that sets the history distance unit to the picked symbol and reloads the charts.
 */
class DistanceUnitPickerListener implements DialogInterface.OnClickListener {
    private final String[] names;
    final HistoryChartActivity activity;

    DistanceUnitPickerListener(HistoryChartActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // i indexes names, so the dialog's items must line up one for one with this array.
        this.activity.distanceUnit = this.names[i];
        this.activity.reloadCharts(false, true);
    }
}
