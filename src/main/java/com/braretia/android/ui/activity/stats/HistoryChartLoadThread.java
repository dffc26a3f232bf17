/*
 * Loads history chart data off the UI thread and pushes each chart to the screen through the
 * handler. Fetched results go into the static HistoryChartActivity.chartData, which all instances
 * share and which is indexed by metric index.
 */
package com.braretia.android.ui.activity.stats;

import android.content.res.Resources;
import android.os.Handler;

import com.braretia.android.ui.activity.ActivityErrors;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.android.xml.XmlLoader;
import com.braretia.android.xml.model.MetricDescriptor;

class HistoryChartLoadThread extends Thread {
    final HistoryChartActivity activity;
    private final Handler handler;
    /**
     * Unless true, no data is fetched and each chart is redrawn from whatever chartData already
     * holds.
     */
    private final boolean includeAll;
    private final boolean forceRefresh;
    private final Resources resources;

    HistoryChartLoadThread(HistoryChartActivity activity, Handler handler, boolean includeAll,
            boolean forceRefresh, Resources resources) {
        this.activity = activity;
        this.handler = handler;
        this.includeAll = includeAll;
        this.forceRefresh = forceRefresh;
        this.resources = resources;
    }

    public void run() {
        try {
            // Announced before any fetch so the loading state shows while the network calls run.
            activity.showLoading(handler);
            for (int i = 0; i < MetricDescriptor.indices.length; i++) {
                // A metric is fetched only when includeAll is set and either forceRefresh is set
                // or the metric is enabled by default. For example, includeAll true and
                // forceRefresh false fetches only the default-enabled metrics.
                if (includeAll
                        && (forceRefresh || MetricDescriptor.defaultEnabled[i]))
                    HistoryChartActivity.chartData[MetricDescriptor.indices[i]] = XmlLoader
                            .getChartData(this.resources, MetricDescriptor.indices[i],
                                    activity.username, activity.category, activity.period,
                                    activity.distanceUnit);

                // Runs for every metric, fetched or not, so skipped metrics are redrawn from
                // cached data.
                activity.updateChart(MetricDescriptor.indices[i], handler);
            }

            activity.progress.dismiss();

        } catch (XmlLoadException ex) {
            // If a fetch fails partway through, earlier metrics keep their new data and later ones
            // are left unchanged.
            if ((activity.progress != null) && activity.progress.isShowing())
                activity.progress.dismiss();

            ActivityErrors.postNetworkError(handler, activity, activity);
        }
    }
}
