package com.braretia.android.ui.activity.record;

import android.view.View;

/**
 * Click listener that asks the activity to show the plan chooser.
 */
class PlanChooserClickListener implements View.OnClickListener {
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new plan chooser click listener.
	 *
	 * @param activity the activity
	 */
	PlanChooserClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only delegates; building and showing the plan chooser is left to the activity.
		this.activity.showPlanChooser();
	}
	
}
