/*
 * Replay control button that passes each click to the map activity's stop method and keeps no
 * state of its own.
 */
package com.braretia.android.ui.activity.review;

import android.view.View;

class ReplayStopListener
	implements View.OnClickListener {
	final AbstractReviewMapActivity mapActivity;
	
	ReplayStopListener(AbstractReviewMapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public void onClick(View view) {
		mapActivity.stop();
	} 
	
}
