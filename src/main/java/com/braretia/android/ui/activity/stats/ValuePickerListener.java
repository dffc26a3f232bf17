package com.braretia.android.ui.activity.stats;

import android.content.DialogInterface;

/**
 * Dialog listener that sets the history value to the picked name and reloads the charts.
 */
class ValuePickerListener implements DialogInterface.OnClickListener {
    private final String[] names;
    final HistoryChartActivity activity;

    ValuePickerListener(HistoryChartActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // i indexes names, so the dialog's items must line up one for one with this array.
        this.activity.value = this.names[i];
        this.activity.reloadCharts(false, true);
    }
}
