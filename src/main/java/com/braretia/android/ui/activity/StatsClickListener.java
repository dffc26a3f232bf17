/*
 * Click handler for the start screen's statistics button: it opens CategoryTabsActivity. Any
 * Throwable raised while starting it is logged under the "StartUpActivity" tag instead of being
 * thrown.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.braretia.android.ui.activity.stats.CategoryTabsActivity;

class StatsClickListener implements View.OnClickListener {
	final StartUpActivity activity;

	StatsClickListener(StartUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent i = new Intent();
			i.setClass(activity, CategoryTabsActivity.class);
			activity.startActivity(i);
		} catch (Throwable t) {
			Log.e("StartUpActivity", "init problem", t);
		}
	}
}
