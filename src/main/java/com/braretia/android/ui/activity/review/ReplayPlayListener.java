/*
 * Replay control button that passes each click to the map activity's play method and keeps no
 * state of its own.
 */
package com.braretia.android.ui.activity.review;

import android.view.View;

class ReplayPlayListener implements View.OnClickListener {

	final AbstractReviewMapActivity mapActivity;
	
	ReplayPlayListener(AbstractReviewMapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}
	
	@Override
	public void onClick(View view) {
	   mapActivity.play();
	}
}
