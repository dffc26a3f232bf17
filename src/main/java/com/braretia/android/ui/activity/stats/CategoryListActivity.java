package com.braretia.android.ui.activity.stats;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.xml.model.ChartCatalog;

/**
 * Lists the categories with tracks, most tracks first, behind an "All" row. Picking one offers
 * the history charts and the ranked track lists for it.
 */
public class CategoryListActivity extends ListActivity
        implements RetryCallback, Runnable, DialogInterface.OnClickListener {
    boolean useCredentials;
    /**
     * The username whose categories are listed, or null for everyone's.
     */
    String username;
    String[] categories;
    Dialog progress;
    boolean loaded;
    Handler handler;
    /**
     * The category picked from the list; null for "All".
     */
    String selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useCredentials = getIntent().getBooleanExtra("useCredentials", false);
        handler = new Handler();
        load();
    }

    /**
     * Loads the categories; also the Retry of the network error dialog.
     */
    public void load() {
        progress = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true);
        new CategoryLoadThread(this, AppPrefs.loadCredentials(this), handler).start();
    }

    void showCategories(Handler handler) {
        handler.post(this);
    }

    public void run() {
        setListAdapter(new CategoryAdapter(this, categories));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        selected = (position == 0) ? null : categories[position];

        String[] names = new String[ChartCatalog.chartTitleIds.length];
        for (int i = 0; i < names.length; i++)
            names[i] = getString(ChartCatalog.chartTitleIds[i]);

        new AlertDialog.Builder(this)
                .setTitle(categories[position])
                .setAdapter(new CategoryIconAdapter(this, names, ChartCatalog.chartIconIds), this)
                .show();
    }

    /**
     * Chart 0 opens the history charts; the others open that ranked list of tracks.
     */
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("category", username);
        if (which == 0) {
            intent.setClass(this, HistoryChartActivity.class);
            intent.putExtra("location", selected);
        } else {
            intent.setClass(this, TrackListActivity.class);
            intent.putExtra("period", selected);
            intent.putExtra("chartIndex", which);
        }
        startActivity(intent);
    }
}
