package com.braretia.android.ui.activity.stats;

import android.content.DialogInterface;

class ChartTypeListener implements DialogInterface.OnClickListener {
    final TrackChartActivity activity;

    ChartTypeListener(TrackChartActivity activity) {
        this.activity = activity;
    }

    /**
     * Item 0 passes false to setChartType; every other item passes true. The dialog is always
     * dismissed afterwards.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            this.activity.setChartType(false);
        else
            this.activity.setChartType(true);

        dialog.dismiss();
    }
}
