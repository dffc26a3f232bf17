/*
 * Opens ReviewMapActivity for the review activity's track with show set to "finish". The track id
 * is cast to int, so the receiving screen must read it as an int extra.
 */
package com.braretia.android.ui.activity.review;

import android.content.Intent;
import android.view.View;

class FinishClickListener
	implements View.OnClickListener {

	final ReviewMainActivity mainActivity;
	
	FinishClickListener(ReviewMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		i.setClass(mainActivity, ReviewMapActivity.class);
		i.putExtra("trackid", (int) mainActivity.track.getId());
		i.putExtra("show", "finish");
		mainActivity.startActivity(i);
		
	}

}
