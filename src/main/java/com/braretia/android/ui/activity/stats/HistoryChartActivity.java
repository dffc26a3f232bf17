package com.braretia.android.ui.activity.stats;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.ChartPagerAdapter;
import com.braretia.android.ui.series.AbstractColumnSeries;
import com.braretia.android.ui.series.BpmSeries;
import com.braretia.android.ui.series.CaloriesSeries;
import com.braretia.android.ui.series.ConvertedSeries;
import com.braretia.android.ui.series.DurationSeries;
import com.braretia.android.ui.series.PaceSeries;
import com.braretia.android.xml.model.MetricDescriptor;
import com.braretia.metrics.Distance;

import java.util.Arrays;

/**
 * Column charts of each metric (MetricDescriptor.metricKeys) per day, week or month, newest on the
 * right. The menu picks the period and the distance unit.
 */
public class HistoryChartActivity extends ListActivity implements RetryCallback {
    static final String[] periods = { "day", "week", "month" };
    static final int[] periodTitleIds = {
            R.string.last_15_days, R.string.last_15_weeks, R.string.last_15_months };
    /**
     * Chart styles, used in turn.
     */
    static final int[] offsets = { 0, 1, 2, 3 };

    /**
     * The loaded data by metric index. It outlives the screen, and is redrawn until refetched.
     */
    static MetricDescriptor[] chartData = new MetricDescriptor[MetricDescriptor.indices.length];

    AbstractColumnSeries[] chartViews = new AbstractColumnSeries[MetricDescriptor.indices.length];
    ChartPagerAdapter pagerAdapter;
    /**
     * The username sent as user=, or null for everyone.
     */
    String username;
    /**
     * The track category sent as category=, or null for all.
     */
    String category;
    String period = periods[0];
    /**
     * The distance unit sent as distance=.
     */
    String distanceUnit;
    Dialog progress;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("category");
        category = getIntent().getStringExtra("location");
        distanceUnit = Distance.unitSymbol(AppPrefs.getUnitIndexForContext(this));
        handler = new Handler();
        refreshView();
        load();
    }

    /**
     * Fetches every chart; also the Retry of the network error dialog.
     */
    public void load() {
        reloadCharts(true);
    }

    void reloadCharts(boolean forceRefresh) {
        reloadCharts(forceRefresh, forceRefresh);
    }

    /**
     * Without includeAll nothing is fetched and the charts are redrawn from chartData; with it
     * forceRefresh fetches every metric, and otherwise only those that depend on the distance unit.
     */
    void reloadCharts(boolean forceRefresh, boolean includeAll) {
        progress = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true);
        new HistoryChartLoadThread(this, handler, includeAll, forceRefresh, getResources()).start();
    }

    void showLoading(Handler handler) {
        handler.post(new HistoryChartViewUpdater(this, offsets));
    }

    void updateChart(int index, Handler handler) {
        handler.post(new HistoryChartUpdater(this, index));
    }

    void refreshView() {
        setTitle((category != null ? category : "All") + ": "
                + getString(periodTitleIds[Arrays.asList(periods).indexOf(period)]));
    }

    static AbstractColumnSeries createChart(Resources res, int index, int unitIndex, int offset) {
        String id = MetricDescriptor.metricKeys[index];
        switch (index) {
        case 0:
        case 1:
            return PaceSeries.create(res, id, unitIndex, false, offset);
        case 2:
        case 5:
            return ConvertedSeries.create(res, id, unitIndex, false, offset);
        case 3:
        case 6:
            return DurationSeries.create(res, id, unitIndex, false, offset);
        case 4:
            return BpmSeries.create(res, id, unitIndex, false, offset);
        default:
            return CaloriesSeries.create(res, id, unitIndex, false, offset);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.time);
        menu.add(0, 1, 0, R.string.distance);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (item.getItemId() == 0) {
            String[] names = new String[periods.length];
            for (int i = 0; i < names.length; i++)
                names[i] = getString(periodTitleIds[i]);
            builder.setItems(names, new PeriodPickerListener(this));
        } else {
            String[] names = new String[3];
            String[] labels = new String[3];
            for (int i = 0; i < names.length; i++) {
                names[i] = Distance.unitSymbol(i);
                labels[i] = Distance.unitName(i);
            }
            builder.setItems(labels, new DistanceUnitPickerListener(this, names));
        }
        builder.show();
        return true;
    }
}
