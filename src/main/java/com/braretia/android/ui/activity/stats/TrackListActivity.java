package com.braretia.android.ui.activity.stats;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.xml.model.ActivityMetric;
import com.braretia.android.xml.model.ChartCatalog;

/**
 * One ranked list of tracks (ChartCatalog.chartKeys[chartIndex]). A tapped track opens its detail.
 */
public class TrackListActivity extends ListActivity implements RetryCallback {
    /**
     * The username sent as user=, or null for everyone's tracks.
     */
    String username;
    /**
     * The track category sent as category= (XmlLoader.getStats), or null for all.
     */
    String category;
    int chartIndex;
    ActivityMetric[] metrics;
    Dialog dialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("category");
        category = getIntent().getStringExtra("period");
        chartIndex = getIntent().getIntExtra("chartIndex", 1);
        handler = new Handler();
        refreshTitle();
        load();
    }

    /**
     * Loads the list; also the Retry of the network error dialog.
     */
    public void load() {
        dialog = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true);
        new TrackListLoadThread(this, handler).start();
    }

    void showTracks(Handler handler) {
        handler.post(new TrackListAdapterUpdater(this, Color.LTGRAY));
    }

    void refreshTitle() {
        String title = getString(ChartCatalog.chartTitleIds[chartIndex]);
        if (category != null)
            title += ": " + category;
        if (metrics != null)
            title += " (" + metrics.length + ")";
        setTitle(title);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // the score holds the track id
        Intent intent = new Intent(this, TrackActivity.class);
        intent.putExtra("trackId", metrics[position].getId());
        startActivity(intent);
    }
}
