/*
 * The chart tab of a live session. onCreate builds seven charts and lists them, with time as the x
 * axis at first. The options menu lets the user switch the axis, and setDistanceMode applies the
 * choice to every chart. Tapping a chart hands its list position and the current axis to
 * BigChartActivity, which builds its own chart rather than reusing these.
 */
package com.braretia.android.ui.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braretia.android.AppPrefs;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.ChartAxisChoice;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.AltitudeChart;
import com.braretia.android.ui.charts.BreathingRateChart;
import com.braretia.android.ui.charts.CadenceChart;
import com.braretia.android.ui.charts.ChartPagerAdapter;
import com.braretia.android.ui.charts.DistanceOrTimeChart;
import com.braretia.android.ui.charts.HeartRateChart;
import com.braretia.android.ui.charts.PaceChart;
import com.braretia.android.ui.charts.SkinTemperatureChart;
import com.braretia.android.ui.charts.SpeedChart;

/**
 * Chart tab: the recorded values over time or distance, redrawn every five seconds by
 * ChartPollThread. A tap on a chart opens it in BigChartActivity.
 */
public class ChartActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * running, points, statusText and handler are the state this activity shares with its poll
	 * thread and its update task.
	 */
	boolean running;
	TrackPoint[] points;
	String statusText;
	Handler handler;
	final Runnable updateRunnable = new ChartUpdateTask(this);
	DistanceOrTimeChart[] charts;
	boolean distanceMode;

	/**
	 * The charts in list order; BigChartActivity picks one by this index.
	 */
	static DistanceOrTimeChart[] createCharts(Resources res, boolean distance, int unit) {
		// The order is speed, pace, altitude, heart rate, cadence, breathing rate, skin
		// temperature, so index 3, for example, is the heart rate chart. Every chart gets the same
		// last two arguments, false and 0.
		return new DistanceOrTimeChart[] {
				SpeedChart.create(res, distance, unit, false, 0),
				PaceChart.create(res, distance, unit, false, 0),
				AltitudeChart.create(res, distance, unit, false, 0),
				HeartRateChart.create(res, distance, unit, false, 0),
				CadenceChart.create(res, distance, unit, false, 0),
				BreathingRateChart.create(res, distance, unit, false, 0),
				SkinTemperatureChart.create(res, distance, unit, false, 0)
		};
	}

	/**
	 * All charts switch axis first. The update is then posted so they are redrawn right away
	 * instead of at the next poll.
	 */
	void setDistanceMode(boolean distance) {
		distanceMode = distance;
		for (int i = 0; i < charts.length; i++) {
			charts[i].setDistance(distance);
		}
		handler.post(updateRunnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// The charts start in time mode, which matches the default value false of distanceMode.
		charts = createCharts(getResources(), false, AppPrefs.getUnitIndexForContext(this));
		ListView list = new ListView(this);
		list.setAdapter(new ChartPagerAdapter(this, charts, false));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BigChartActivity.class);
		// The list position becomes the createCharts index that BigChartActivity reads.
		intent.putExtra("chart", position);
		intent.putExtra("distance", distanceMode);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ChartAxisChoice.addMenuItem(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item opens the axis choice; the item's title and the current mode are passed
		// in.
		ChartAxisChoice.show(this, item.getTitle(), distanceMode, new ChartModeDialogListener(this));
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;
		// A new poll thread is started on each resume.
		new ChartPollThread(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The poll thread sees this at its next pass, up to five seconds later.
		running = false;
	}
}
