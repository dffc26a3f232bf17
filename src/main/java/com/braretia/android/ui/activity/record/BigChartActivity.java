/*
 * Shows one chart from the chart tab on its own full-screen view. onCreate builds the chart view,
 * then picks one chart from ChartActivity.createCharts and binds it to that view. The running
 * flag, points and handler are shared with the poll thread and the update task, and the poll
 * thread is started from onResume.
 */
package com.braretia.android.ui.activity.record;

import android.os.Bundle;
import android.os.Handler;

import com.braretia.android.AppPrefs;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.AbstractBigChartActivity;
import com.soldario.aiCharts.ChartView;

/**
 * One chart of the chart tab, full screen and zoomable, redrawn every five seconds by
 * BigChartPollThread. Extras: "chart" (index into ChartActivity.createCharts) and "distance".
 */
public class BigChartActivity extends AbstractBigChartActivity {

	boolean running;
	TrackPoint[] points;
	Handler handler;
	final Runnable updateTask = new BigChartUpdateTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		chartView = new ChartView(this);
		setContentView(chartView);
		setup();
		handler = new Handler();
		// The "chart" extra must be 0 to 6, one of the seven charts createCharts returns; when it
		// is missing, 0 picks the speed chart. chartView must already exist here because
		// setChartView binds the series to it.
		series = ChartActivity.createCharts(getResources(),
				getIntent().getBooleanExtra("distance", false),
				AppPrefs.getUnitIndexForContext(this))[getIntent().getIntExtra("chart", 0)];
		series.setChartView(chartView);
		series.render();
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;
		// Each resume starts a new poll thread, and onPause only clears the running flag.
		new BigChartPollThread(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
	}
}
