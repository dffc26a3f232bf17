/*
 * While activity.running holds, each pass reads the track points from the service (recent ones if
 * plot-distance is set, else all) and the position manager's status text, then posts
 * activity.updateRunnable to the handler and sleeps five seconds.
 */
package com.braretia.android.ui.activity.record;

import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.track.TrackManager;

/**
 * The Class ChartPollThread.
 */
class ChartPollThread extends Thread {
	
	/** The activity. */
	final ChartActivity activity;
	
	/**
	 * Instantiates a new chart poll thread.
	 *
	 * @param activity the activity
	 */
	ChartPollThread(ChartActivity activity) {
		super();
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		try {
			while(this.activity.running) {					
				AppService service = ServiceLauncher.getService();
				
				if (service != null) {
					TrackManager tracks = service.getTrackManager();
					
					if (!AppPrefs.getPlotDistance(this.activity)) {
						this.activity.points = TrackManager.toPointArray(tracks.getAllPoints());
					} else {
						this.activity.points = TrackManager.toPointArray(tracks.getRecentPoints());
					}
					
					// The posted update uses this as the parent tab's title. Without a service it
					// keeps its last value.
					this.activity.statusText =
					    service.getPositionManager().getStatusText();
				}
				
				this.activity.handler.post(this.activity.updateRunnable);
				
				sleep(5000);
			}
		} catch (Throwable t) {
			// Any Throwable, including the InterruptedException from sleep, is logged here and
			// stops polling for good.
			Log.e("ChartActivity", "interrupted", t);
		}
	}
}
