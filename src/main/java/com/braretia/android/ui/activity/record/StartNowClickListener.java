package com.braretia.android.ui.activity.record;

import android.view.View;

/**
 * Click listener that enables auto start and finishes the search.
 */
class StartNowClickListener implements View.OnClickListener {
	
	/** The activity. */
	final SearchActivity activity;

	/**
	 * Instantiates a new start now click listener.
	 *
	 * @param activity the activity
	 */
	StartNowClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// autoStart is set before finish, so it is already in the track manager when the search
		// activity closes.
		this.activity.trackManager.autoStart = true;
		this.activity.finish();
	}
}
