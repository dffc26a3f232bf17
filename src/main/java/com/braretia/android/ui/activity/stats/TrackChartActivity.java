/*
 * Shows the speed and altitude charts of a server track as list rows, with time or distance on the
 * x axis. onCreate reads trackId and calls load, which starts TrackChartLoadThread. showTrack
 * posts a TrackChartViewUpdater to the handler, and updateView builds both charts from the loaded
 * track. The menu opens the axis dialog, whose ChartAxisListener calls setDistance, and that
 * rebuilds both charts. A tapped row opens BigTrackChartActivity, which reuses the static
 * createChart and chartPoints.
 */
package com.braretia.android.ui.activity.stats;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.braretia.android.AppPrefs;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.ChartAxisChoice;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.AltitudeChart;
import com.braretia.android.ui.charts.ChartPagerAdapter;
import com.braretia.android.ui.charts.DistanceOrTimeChart;
import com.braretia.android.ui.charts.SpeedChart;
import com.braretia.android.xml.model.ActivityDetail;

/**
 * Speed and altitude charts of a server track, over time or distance. A tapped chart opens full
 * screen.
 */
public class TrackChartActivity extends ListActivity implements RetryCallback {
    int trackId;
    ActivityDetail track;
    Dialog progress;
    Handler handler;
    /**
     * The starting value is false, which puts time on the x axis. ChartAxisListener passes false
     * for its first item and true for any other.
     */
    protected boolean distance;
    protected DistanceOrTimeChart[] charts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackId = getIntent().getIntExtra("trackId", 0);
        handler = new Handler();
        load();
    }

    /**
     * Loads the track; also the Retry of the network error dialog.
     */
    public void load() {
        progress = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true);
        new TrackChartLoadThread(this, AppPrefs.loadCredentials(this), handler).start();
    }

    void showTrack(Handler handler) {
        handler.post(new TrackChartViewUpdater(this));
    }

    /**
     * Chart 0 is the speed, chart 1 the altitude, both in the track's own units.
     */
    static DistanceOrTimeChart createChart(Resources res, int index, boolean distance, int unit) {
        // Only index 0 gives speed. Any other index gives altitude, including 1 and any larger
        // position.
        if (index == 0)
            return SpeedChart.create(res, distance, unit, false, 0);
        return AltitudeChart.create(res, distance, unit, false, 0);
    }

    static TrackPoint[] chartPoints(ActivityDetail track, int index) {
        // Chooses the point list the same way createChart chooses the chart: index 0 reads all
        // points, and any other index reads the altitude points.
        return (TrackPoint[]) (index == 0 ? track.getPoints() : track.getAltitudePoints())
                .toArray(new TrackPoint[0]);
    }

    void updateView() {
        // New chart objects are built on every call, so each one is created with the current axis.
        // The adapter is set before the data is fed in.
        charts = new DistanceOrTimeChart[2];
        for (int i = 0; i < charts.length; i++)
            charts[i] = createChart(getResources(), i, distance, track.getUnits());
        setListAdapter(new ChartPagerAdapter(this, charts, false));
        for (int i = 0; i < charts.length; i++)
            charts[i].updateData(chartPoints(track, i), track.getUnits());
    }

    void setDistance(boolean distance) {
        this.distance = distance;
        updateView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ChartAxisChoice.addMenuItem(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ChartAxisChoice.show(this, null, distance, new ChartAxisListener(this));
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, BigTrackChartActivity.class);
        // BigTrackChartActivity reads these keys. The row position is passed as the chart index,
        // so position 0 opens the speed chart and any other position opens the altitude chart.
        intent.putExtra("trackId", trackId);
        intent.putExtra("chart", position);
        intent.putExtra("distance", distance);
        startActivity(intent);
    }
}
