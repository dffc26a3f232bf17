package com.braretia.android.ui.activity.record;

import android.content.Intent;
import android.view.View;

/**
 * Click listener that opens the big main activity.
 */
class OpenBigMainListener implements View.OnClickListener {
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new open big main listener.
	 *
	 * @param activity the activity
	 */
	OpenBigMainListener(MainActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// An explicit intent naming BigMainActivity, started from this activity's context, so no
		// intent filter is needed to resolve it.
		Intent intent = new Intent();
		intent.setClass(this.activity, BigMainActivity.class);
		this.activity.startActivity(intent);
	}
	
}
