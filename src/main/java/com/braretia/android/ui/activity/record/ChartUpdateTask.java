package com.braretia.android.ui.activity.record;

import android.app.Activity;
import android.util.Log;

import com.braretia.android.AppPrefs;

/**
 * The Class ChartUpdateTask.
 */
class ChartUpdateTask implements Runnable {
	
	/** The activity. */
	final ChartActivity activity;
	
	
	/**
	 * Instantiates a new chart update task.
	 *
	 * @param activity the activity
	 */
	ChartUpdateTask(ChartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Runs on the handler's thread after each poll, reading points and statusText set by the
		// poll thread; failures are logged, not thrown.
		try {
			for (int i = 0; i < this.activity.charts.length; i++) {
				this.activity.charts[i].updateData(this.activity.points,
						AppPrefs.getUnitIndexForContext(this.activity));
			}
			
			// we're a tab.. set the tab title here
			Activity parent = this.activity.getParent();
			// getParent is non-null only when embedded in a host activity, so a standalone chart
			// keeps its own title.
			if (parent != null) {
				parent.setTitle(this.activity.statusText);
			}
		} catch (Throwable t) {
			Log.e("ChartActivity", "chart update failed", t);
		}
	}
}
