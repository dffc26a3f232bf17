package com.braretia.android.ui.activity.stats;

import android.content.DialogInterface;

class ChartAxisListener implements DialogInterface.OnClickListener {
    final TrackChartActivity activity;

    ChartAxisListener(TrackChartActivity activity) {
        this.activity = activity;
    }

    /**
     * Item 0 passes false to setDistance; every other item passes true. The dialog is always
     * dismissed afterwards.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            this.activity.setDistance(false);
        else
            this.activity.setDistance(true);

        dialog.dismiss();
    }
}
