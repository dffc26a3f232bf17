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
		// Reads the activity's trackId field, whereas the other map listeners take the id from the
		// loaded track.
		i.putExtra("trackid", mainActivity.trackId);
		i.putExtra("show", "finish");
		mainActivity.startActivity(i);
		
	}

}
