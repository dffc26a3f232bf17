/*
 * Charts of a stored track. onCreate loads the track and all of its points once, builds five
 * charts, and fills them through setShowDistance. An axis choice from the menu comes back through
 * ChartAxisListener and calls setShowDistance again, which reuses the same points.
 */
package com.braretia.android.ui.activity.review;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.braretia.android.db.Database;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackManager;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.ChartAxisChoice;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.AltitudeChart;
import com.braretia.android.ui.charts.CadenceChart;
import com.braretia.android.ui.charts.ChartPagerAdapter;
import com.braretia.android.ui.charts.DistanceOrTimeChart;
import com.braretia.android.ui.charts.HeartRateChart;
import com.braretia.android.ui.charts.PaceChart;
import com.braretia.android.ui.charts.SpeedChart;

/**
 * Charts of a track stored on the phone (extra trackid), over time or over distance.
 */
public class ReviewChartActivity extends ListActivity {
	Database database;
	Track track;
	TrackPoint[] points;
	DistanceOrTimeChart[] charts;
	boolean showDistance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = new Database(this).open();
		// When the extra is missing, id 0 is used.
		track = Track.loadTrack(database, getIntent().getIntExtra("trackid", 0));
		// The points are loaded once and reused for every change of axis.
		points = TrackManager.toPointArray(track.loadPoints());
		Resources res = getResources();
		int unit = track.getUnits();
		// There are five charts here, with no breathing-rate or skin-temperature chart as in the
		// live tab. The units come from the track, not from the current preference.
		charts = new DistanceOrTimeChart[] {
				SpeedChart.create(res, false, unit, false, 0),
				PaceChart.create(res, false, unit, false, 0),
				AltitudeChart.create(res, false, unit, false, 0),
				HeartRateChart.create(res, false, unit, false, 0),
				CadenceChart.create(res, false, unit, false, 0)
		};
		setListAdapter(new ChartPagerAdapter(this, charts, false));
		// The charts are created without data; this call sets their axis and fills them.
		setShowDistance(false);
	}

	void setShowDistance(boolean distance) {
		showDistance = distance;
		for (int i = 0; i < charts.length; i++) {
			charts[i].setDistance(distance);
			// setDistance runs before updateData so the data is laid out on the new axis.
			charts[i].updateData(points, track.getUnits());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ChartAxisChoice.addMenuItem(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ChartAxisChoice.show(this, item.getTitle(), showDistance, new ChartAxisListener(this));
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that onCreate opened.
		database.close();
	}
}
