/*
 * Runs the stats request on a background thread. It stores the charts as an ActivityMetric array,
 * posts the list display through the handler and then closes the activity's dialog. On an
 * XmlLoadException it closes any visible dialog and posts a network error.
 */
package com.braretia.android.ui.activity.stats;

import android.os.Handler;

import com.braretia.android.ui.activity.ActivityErrors;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.android.xml.XmlLoader;
import com.braretia.android.xml.model.ActivityMetric;
import com.braretia.android.xml.model.ChartCatalog;

/**
 * Background thread that loads stats for the activity's username, category and selected chart, and
 * stores them as the activity's metrics.
 */
class TrackListLoadThread extends Thread {
    final TrackListActivity activity;
    private final Handler handler;

    TrackListLoadThread(TrackListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void run() {
        try {
            // chartIndex must be a valid index into ChartCatalog.chartKeys, or this throws
            // ArrayIndexOutOfBoundsException outside the catch.
            ChartCatalog catalog = XmlLoader.getStats(
                    activity.username, activity.category, ChartCatalog.chartKeys[activity.chartIndex]);

            // Every chart element must be an ActivityMetric, or toArray throws
            // ArrayStoreException.
            activity.metrics = (ActivityMetric[]) catalog.getCharts().toArray(
                    new ActivityMetric[0]);

            // Metrics are stored before showTracks so the posted adapter reads the new array.
            activity.showTracks(handler);
            activity.dialog.dismiss();

        } catch (XmlLoadException ex) {
            if ((activity.dialog != null) && activity.dialog.isShowing())
                activity.dialog.dismiss();

            ActivityErrors.postNetworkError(handler, activity, activity);
        }
    }
}
