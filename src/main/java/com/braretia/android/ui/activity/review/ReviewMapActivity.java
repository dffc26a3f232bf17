/*
 * Loads a stored track and draws its route on the map. It then centres the map on one point chosen
 * by the extra and zooms in. It answers loadPoint and isLastPoint from the loaded array for
 * replay.
 */
package com.braretia.android.ui.activity.review;

import android.os.Bundle;

import com.braretia.android.db.Database;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackManager;
import com.braretia.android.track.TrackPoint;

/**
 * A track stored on the phone, centred on the point named by the extra show: start, finish,
 * maxSpeed or maxAltitude.
 */
public class ReviewMapActivity extends AbstractReviewMapActivity {
	Database database;
	Track track;
	/**
	 * Starts as an empty array so that loadPoint and isLastPoint work before any points are
	 * loaded.
	 */
	TrackPoint[] points = new TrackPoint[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = new Database(this).open();
		track = Track.loadTrack(database, getIntent().getIntExtra("trackid", 0));
		units = track.getUnits();
		points = TrackManager.toPointArray(track.loadPoints());
		routeOverlay.setRoute(null, points, null);

		String show = getIntent().getStringExtra("show");
		// The start point is used when show is missing or has any other value.
		TrackPoint point = track.getStartPoint();
		if ("finish".equals(show)) {
			point = track.getEndPoint();
		} else if ("maxSpeed".equals(show)) {
			point = track.getMaxSpeedPoint();
		} else if ("maxAltitude".equals(show)) {
			point = track.getMaxElevationPoint();
		}
		// When the chosen point is null, the map is left as it is.
		if (point != null) {
			showPoint(point);
			mapView.getController().setZoom(17);
		}
	}

	@Override
	TrackPoint loadPoint(int index) {
		// Returns null past the end of the points.
		return index < points.length ? points[index] : null;
	}

	@Override
	boolean isLastPoint() {
		// Compares by reference with the last element; with no points this is false.
		return points.length > 0 && currentPoint == points[points.length - 1];
	}

	@Override
	String getLogTag() {
		return "ReviewMapActivity";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}
}
