package com.braretia.android.ui.activity.record;

import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.charts.DistanceOrTimeChart;

/**
 * The Class BigChartUpdateTask.
 */
class BigChartUpdateTask implements Runnable {
	
	/** The activity. */
	final BigChartActivity activity;
	
	
	/**
	 * Instantiates a new big chart update task.
	 *
	 * @param activity the activity
	 */
	BigChartUpdateTask(BigChartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
			// The cast requires chart to be a DistanceOrTimeChart; a ClassCastException or any
			// other failure is logged, not thrown.
			try {
				((DistanceOrTimeChart) this.activity.series).updateData(this.activity.points,
						AppPrefs.getUnitIndexForContext(this.activity));
			} catch (Throwable t) {
				Log.e("BigChartActivity", "update failed", t);
			}
	}
}
