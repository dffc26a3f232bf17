/*
 * The base class for replaying a track on a map. Subclasses supply the points through loadPoint
 * and isLastPoint. onCreate sets up the map, its three overlays and the replay buttons. play,
 * pause and stop change playing, state and position, which the replay thread and the updater
 * share. showPoint moves the map and the overlays to one point.
 */
package com.braretia.android.ui.activity.review;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.map.ArrowOverlay;
import com.braretia.android.ui.map.TopOverlay;
import com.braretia.android.ui.map.TrackOverlay;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.metrics.Speed;

/**
 * A stored track on the map with replay. ReplayThread steps position through the points and
 * ReplayUpdater shows each one on the UI thread. state 2 holds the position (pause).
 */
public abstract class AbstractReviewMapActivity extends MapActivity {
	MapView mapView;
	/**
	 * Declared volatile because the replay thread reads it while the UI thread sets it.
	 */
	volatile boolean playing;
	TrackPoint currentPoint;
	int position;
	Handler handler;
	final Runnable updater = new ReplayUpdater(this);
	/**
	 * 0 means playing and 2 means paused.
	 */
	int state;
	int direction = 1;
	int step = 1;
	long sleepMillis = 500;
	/**
	 * Set by the subclass before showPoint formats the speed.
	 */
	int units;

	protected TrackOverlay routeOverlay;
	protected ArrowOverlay positionOverlay;
	protected TopOverlay summaryOverlay;

	/**
	 * Returns the point at the given index.
	 */
	abstract TrackPoint loadPoint(int index) throws XmlLoadException;

	abstract boolean isLastPoint();

	abstract String getLogTag();

	protected boolean isRouteDisplayed() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_map);
		float density = getResources().getDisplayMetrics().density;

		mapView = (MapView) findViewById(R.id.mapview);
		((LinearLayout) findViewById(R.id.zoomview)).addView(mapView.getZoomControls());

		// The overlays are drawn in the order they are added, so the summary is drawn over the
		// arrow and the arrow over the route.
		routeOverlay = new TrackOverlay(false);
		positionOverlay = new ArrowOverlay(density);
		summaryOverlay = new TopOverlay(density);
		mapView.getOverlays().add(routeOverlay);
		mapView.getOverlays().add(positionOverlay);
		mapView.getOverlays().add(summaryOverlay);

		findViewById(R.id.replayPlay).setOnClickListener(new ReplayPlayListener(this));
		findViewById(R.id.replayPause).setOnClickListener(new ReplayPauseListener(this));
		findViewById(R.id.replayStop).setOnClickListener(new ReplayStopListener(this));
		// The handler is created on the UI thread, so runnables posted to it, such as the updater,
		// run there.
		handler = new Handler();
	}

	/**
	 * Updates the arrow with a short speed text and the summary overlay, pans the map to the
	 * point, and invalidates it so it redraws.
	 */
	void showPoint(TrackPoint point) {
		positionOverlay.setTrack(point, Speed.formatShort(point.getSpeed(), units));
		summaryOverlay.setTrack(point, units);
		mapView.getController().animateTo(point.toGeoPoint());
		mapView.invalidate();
	}

	/**
	 * The next play starts again from the first point.
	 */
	void finishReplay() {
		state = 0;
		position = 0;
	}

	/**
	 * Setting state to 0 resumes after a pause. A thread is started only when none is playing, so
	 * pressing play while paused does not start a second one.
	 */
	void play() {
		state = 0;
		if (!playing) {
			playing = true;
			new ReplayThread(this).start();
		}
	}

	void pause() {
		state = 2;
	}

	/**
	 * Stop clears playing and rewinds to the first point.
	 */
	void stop() {
		playing = false;
		finishReplay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unlike stop, leaving the screen keeps position, so the next play goes on from there.
		playing = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.map_menu_map_mode);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 0 is the plain map and item 1 satellite, the order MapSatelliteListener expects.
		CharSequence[] mapModes = new CharSequence[] {
				getString(R.string.map_mode_regular), getString(R.string.map_mode_satellite) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.map_menu_map_mode);
		// The current map mode sets which item starts checked.
		builder.setSingleChoiceItems(mapModes, mapView.isSatellite() ? 1 : 0, new MapSatelliteListener(this));
		builder.create().show();
		return true;
	}
}
