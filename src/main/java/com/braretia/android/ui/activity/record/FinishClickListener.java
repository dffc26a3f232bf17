package com.braretia.android.ui.activity.record;

import android.view.View;

/**
 * Click listener that asks the activity to show the finish confirmation.
 */
class FinishClickListener implements View.OnClickListener {
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new finish click listener.
	 *
	 * @param theActivity the the activity
	 */
	FinishClickListener(MainActivity theActivity) {
		this.activity = theActivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only delegates; the confirmation dialog and whatever follows it are handled by the
		// activity.
		this.activity.showFinishConfirm();
	}
}
