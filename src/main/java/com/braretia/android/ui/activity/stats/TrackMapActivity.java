package com.braretia.android.ui.activity.stats;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.braretia.android.AppPrefs;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.RetryCallback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.map.ArrowOverlay;
import com.braretia.android.ui.map.TopOverlay;
import com.braretia.android.ui.map.TrackOverlay;
import com.braretia.android.xml.model.ActivityDetail;

/**
 * A server track on the map: the route, the max speed point and a strip with the final speed,
 * distance and time. It runs as a tab of TrackActivity, whose title bar shows the loading spinner.
 */
public class TrackMapActivity extends MapActivity implements RetryCallback {
    int trackId;
    ActivityDetail track;
    Dialog progress;
    Handler handler;
    boolean loading;

    protected MapView mapView;
    protected TrackOverlay routeOverlay;
    protected ArrowOverlay maxSpeedOverlay;
    protected TopOverlay summaryOverlay;

    protected boolean isRouteDisplayed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        trackId = getIntent().getIntExtra("trackId", 0);
        float density = getResources().getDisplayMetrics().density;

        mapView = (MapView) findViewById(R.id.mapview);
        ((LinearLayout) findViewById(R.id.zoomview)).addView(mapView.getZoomControls());

        routeOverlay = new TrackOverlay(false);
        maxSpeedOverlay = new ArrowOverlay(density);
        summaryOverlay = new TopOverlay(density);
        mapView.getOverlays().add(routeOverlay);
        mapView.getOverlays().add(maxSpeedOverlay);
        mapView.getOverlays().add(summaryOverlay);

        handler = new Handler();
        load();
    }

    /**
     * Loads the track; also the Retry of the network error dialog.
     */
    public void load() {
        progress = ProgressDialog.show(this, "", getString(R.string.loading_please_wait), true);
        loading = true;
        handler.post(new MapProgressUpdater(this));
        new TrackMapLoadThread(this, AppPrefs.loadCredentials(this)).start();
    }

    /**
     * Called on the load thread, so the views are left to the handler.
     */
    void updateMap() {
        loading = false;
        handler.post(new MapProgressUpdater(this));
        handler.post(new MapRefresher(this));
    }

    void refreshOverlay() {
        TrackPoint[] points = (TrackPoint[]) track.getPoints().toArray(new TrackPoint[0]);
        routeOverlay.setRoute(null, points, null);
        maxSpeedOverlay.setTrack(track.getMaxSpeedPoint(), track.getMaxSpeedSectionText());
        if (points.length > 0)
            summaryOverlay.setTrack(points[points.length - 1], track.getUnits());

        // The limit points hold the largest and smallest latitude and longitude.
        TrackPoint maxLat = track.getMaxLatitudePoint();
        TrackPoint minLat = track.getMinLatitudePoint();
        TrackPoint maxLon = track.getMaxLongitudePoint();
        TrackPoint minLon = track.getMinLongitudePoint();
        if (maxLat != null) {
            MapController controller = mapView.getController();
            controller.zoomToSpan((int) ((maxLat.getLat() - minLat.getLat()) * 1E6),
                    (int) ((maxLon.getLon() - minLon.getLon()) * 1E6));
            controller.animateTo(new GeoPoint((int) ((maxLat.getLat() + minLat.getLat()) * 5E5),
                    (int) ((maxLon.getLon() + minLon.getLon()) * 5E5)));
        }
        mapView.invalidate();
    }
}
