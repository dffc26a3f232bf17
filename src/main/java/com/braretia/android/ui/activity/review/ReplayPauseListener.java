/*
 * Replay control button that passes each click to the map activity's pause method and keeps no
 * state of its own.
 */
package com.braretia.android.ui.activity.review;

import android.view.View;

class ReplayPauseListener
	implements View.OnClickListener {
	final AbstractReviewMapActivity mapActivity;
	
	ReplayPauseListener(AbstractReviewMapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public void onClick(View view) {
		mapActivity.pause();
	} 
}
