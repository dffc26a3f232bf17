/*
 * Shows one track chart full screen. onCreate reads the track id, chart index and axis from the
 * intent, then load starts BigTrackChartLoadThread with the stored credentials and the handler.
 * showTrack posts a BigTrackChartViewUpdater, and updateView builds the chart with the static
 * createChart and chartPoints of TrackChartActivity, so both screens pick speed or altitude from
 * the same index.
 */
package com.braretia.android.ui.activity.stats;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.soldario.aiCharts.ChartView;
import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.AbstractBigChartActivity;
import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.DistanceOrTimeChart;
import com.braretia.android.xml.model.ActivityDetail;

/**
 * One chart of TrackChartActivity in landscape full screen, with zoom and scroll.
 */
public class BigTrackChartActivity extends AbstractBigChartActivity implements RetryCallback {
    int trackId;
    ActivityDetail track;
    Dialog progress;
    Handler handler;
    protected int chartIndex;
    protected boolean distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        chartView = new ChartView(this);
        setContentView(chartView);
        setup();

        // These keys match the extras TrackChartActivity puts on a tapped row. A missing trackId
        // gives 0, a missing chart gives 0 (speed in createChart), and a missing distance gives
        // false (time axis).
        trackId = getIntent().getIntExtra("trackId", 0);
        chartIndex = getIntent().getIntExtra("chart", 0);
        distance = getIntent().getBooleanExtra("distance", false);
        handler = new Handler();
        load();
    }

    /**
     * Loads the track; also the Retry of the network error dialog.
     */
    public void load() {
        progress = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true);
        new BigTrackChartLoadThread(this, AppPrefs.loadCredentials(this), handler).start();
    }

    void showTrack(Handler handler) {
        handler.post(new BigTrackChartViewUpdater(this));
    }

    void updateView() {
        DistanceOrTimeChart chart = TrackChartActivity.createChart(getResources(), chartIndex,
                distance, track.getUnits());
        series = chart;
        chart.setChartView(chartView);
        chart.render();
        // The data goes in after render, in the same track units the chart was created with.
        chart.updateData(TrackChartActivity.chartPoints(track, chartIndex), track.getUnits());
    }
}
