/*
 * Click handler for the start screen's training plan button: it opens PlanListActivity. Any
 * Throwable raised while starting it is caught and dropped, so the start screen stays open.
 */
package com.braretia.android.ui.activity;

import android.content.Intent;
import android.view.View;

import com.braretia.android.ui.activity.training.PlanListActivity;

class PlanClickListener implements View.OnClickListener {
	final StartUpActivity activity;

	PlanClickListener(StartUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		try{
			Intent i = new Intent();
			i.setClass(activity, PlanListActivity.class);
			activity.startActivity(i);
		} catch (Throwable t) {
		}
	}
}
