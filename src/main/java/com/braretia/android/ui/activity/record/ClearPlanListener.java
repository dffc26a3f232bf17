package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

import com.braretia.android.track.TrackManager;

/**
 * Dialog listener that clears the interval plan on the service
 * and tells the owning activity about it.
 */
class ClearPlanListener implements DialogInterface.OnClickListener {
	
	/** The plan chooser. */
	final PlanChooserDialog chooser;

	/**
	 * Instantiates a new clear plan listener.
	 *
	 * @param chooser the plan chooser
	 */
	ClearPlanListener(PlanChooserDialog chooser) {
		this.chooser = chooser;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int item) {
		// The service may not be running; when absent, no tracker is cleared and only the activity
		// is told.
		final AppService appService = ServiceLauncher.getService();
		if (appService != null) {
			TrackManager tracks = appService.getTrackManager();
			tracks.setIntervalTracker(null);
		}
		// Runs whether or not a service was found, so the owning activity always learns the plan
		// was cleared.
		this.chooser.activity.updateTrainingPlanIcon();
	}
}
