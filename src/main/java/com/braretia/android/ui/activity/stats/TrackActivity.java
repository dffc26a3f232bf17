/*
 * Shows one server track in four tabs. The first tab is a details view that this activity inflates
 * itself through createTabContent. The other three start TrackMapActivity, TrackChartActivity and
 * PerformanceActivity with the same trackId extra, and each of those loads the track on its own.
 * onCreate adds the tabs and then calls load. Results come back through showTrack or
 * showUnavailable, which post TrackViewUpdater or TrackPrivateToast to the handler, and updateView
 * then fills the details view.
 */
package com.braretia.android.ui.activity.stats;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.xml.model.ActivityDetail;
import com.braretia.android.xml.model.WeatherInfo;

/**
 * One track from the server: its details in the first tab, then its map, charts and performance.
 */
public class TrackActivity extends TabActivity
        implements TabHost.TabContentFactory, RetryCallback {
    int trackId;
    ActivityDetail track;
    Dialog progress;
    Handler handler;
    /**
     * Only createTabContent sets this field. updateView and showText write into it, so the first
     * tab's content must exist before updateView runs.
     */
    protected View detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map tab shows its loading spinner in this activity's title bar.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // A missing extra gives 0, which is passed on unchanged to every child tab.
        trackId = getIntent().getIntExtra("trackId", 0);
        handler = new Handler();

        TabHost tabHost = getTabHost();
        Resources res = getResources();

        // The content of this tab comes from createTabContent on this activity, not from a
        // separate activity.
        tabHost.addTab(tabHost
                .newTabSpec("tab1")
                .setIndicator(res.getString(R.string.main_tab))
                .setContent(this));
        tabHost.addTab(tabHost
                .newTabSpec("tab2")
                .setIndicator(res.getString(R.string.map_tab))
                .setContent(trackIntent(TrackMapActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec("tab3")
                .setIndicator(res.getString(R.string.chart_tab))
                .setContent(trackIntent(TrackChartActivity.class)));
        tabHost.addTab(tabHost
                .newTabSpec("tab4")
                .setIndicator(res.getString(R.string.help_title_performance))
                .setContent(trackIntent(PerformanceActivity.class)));

        load();
    }

    /**
     * Every child tab gets the same trackId extra key, which the tab activities read in their own
     * onCreate.
     */
    private Intent trackIntent(Class screen) {
        return new Intent(this, screen).putExtra("trackId", trackId);
    }

    public View createTabContent(String tag) {
        detailView = View.inflate(this, R.layout.stats_track, null);
        return detailView;
    }

    /**
     * Loads the track; also the Retry of the network error dialog.
     */
    public void load() {
        progress = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true);
        new TrackLoadThread(this, AppPrefs.loadCredentials(this), handler).start();
    }

    void showTrack(Handler handler) {
        handler.post(new TrackViewUpdater(this));
    }

    void showUnavailable(Handler handler) {
        handler.post(new TrackPrivateToast(this));
    }

    /**
     * Copies each field of the track into the details view. Paired values are joined with one
     * space, so the start shows as the date, a space and then the time.
     */
    void updateView() {
        setTitle(track.getSummary());
        showText(R.id.trackUsername, track.getUsername());
        showText(R.id.trackCategory, track.getCategory());
        showText(R.id.trackStarted, track.getStartedDate() + " " + track.getStartedTime());
        showText(R.id.trackFinished, track.getFinishedDate() + " " + track.getFinishedTime());
        showText(R.id.trackDistance, track.getTotalDistanceText());
        showText(R.id.trackDuration, track.getDuration());
        showText(R.id.trackAveSpeed, track.getAverageSpeedText());
        showText(R.id.trackPace, track.getAverageSpeedPaceText());
        showText(R.id.trackMaxAveSpeed, track.getMaxAveSpeed10sText());
        showText(R.id.trackMaxAltitude, track.getMaxAltitudeText());
        showText(R.id.trackMinAltitude, track.getMinAltitudeText());
        showText(R.id.trackAltitudeGain, track.getAltitudeGainText());
        showText(R.id.trackAltitudeLoss, track.getAltitudeLossText());
        // Concatenating with an empty string turns the heart rate values into text, so a value of
        // 0 shows as 0.
        showText(R.id.trackMaxHeartRate, "" + track.getMaxHeartRate());
        showText(R.id.trackAveHeartRate, "" + track.getAveHeartRate());
        showText(R.id.trackLocation, track.getLocation());
        showText(R.id.trackEvent, track.getEvent());
        showText(R.id.trackTags, track.getTags());
        WeatherInfo weather = track.getWeather();
        // The five weather values are joined in this order, separated by single spaces.
        showText(R.id.trackWeather, weather.getTemp() + " " + weather.getConditions() + " "
                + weather.getWindSpeed() + " " + weather.getWindDirection() + " "
                + weather.getHumidity());
        // The word ago is appended after a space.
        showText(R.id.trackWhen, track.getStartedAgo() + " ago");
    }

    /**
     * Each id must name a TextView in the stats_track layout, because the found view is cast
     * without a check.
     */
    private void showText(int id, String text) {
        ((TextView) detailView.findViewById(id)).setText(text);
    }
}
