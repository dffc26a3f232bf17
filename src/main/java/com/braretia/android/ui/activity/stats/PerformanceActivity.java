package com.braretia.android.ui.activity.stats;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.braretia.android.AbstractCredentials;
import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.PerformanceAdapter;
import com.braretia.android.xml.model.ActivityDetail;

import java.util.ArrayList;

/**
 * The best efforts of a server track, over set distances and then set times, each with its
 * personal best and score.
 */
public class PerformanceActivity extends ListActivity implements RetryCallback {
    int trackId;
    ActivityDetail track;
    Dialog progress;
    Handler handler;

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
        new PerformanceLoadThread(this, AppPrefs.loadCredentials(this), handler).start();
    }

    void showPerformance(Handler handler) {
        handler.post(new PerformanceViewUpdater(this));
    }

    void updateView() {
        // The rows are StatisticRows, which PerformanceAdapter reads as AbstractCredentials.
        ArrayList rows = new ArrayList(track.getDistanceMetrics());
        rows.addAll(track.getTimeMetrics());
        setListAdapter(new PerformanceAdapter(this,
                (AbstractCredentials[]) rows.toArray(new AbstractCredentials[0])));
    }
}
