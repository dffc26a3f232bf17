/*
 * Opens ReviewMapActivity for the review activity's track with show set to "maxSpeed". The track
 * id is cast to int, so the receiving screen must read it as an int extra.
 */
package com.braretia.android.ui.activity.review;

import android.content.Intent;
import android.view.View;

class MaxSpeedClickListener
	implements View.OnClickListener {
	final ReviewMainActivity mainActivity;
	
	MaxSpeedClickListener(ReviewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		i.setClass(mainActivity, ReviewMapActivity.class);
		i.putExtra("trackid", (int) mainActivity.track.getId());
		i.putExtra("show", "maxSpeed");
		mainActivity.startActivity(i);
		
	}

}
