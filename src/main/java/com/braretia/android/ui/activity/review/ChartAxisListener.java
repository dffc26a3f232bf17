/*
 * Handles the chart axis choice dialog. Choice 0 turns off the distance display, and any other
 * index turns it on. The dialog is then dismissed.
 */
package com.braretia.android.ui.activity.review;

import android.content.DialogInterface;

class ChartAxisListener implements  DialogInterface.OnClickListener {
	final ReviewChartActivity chartActivity;
	
	ChartAxisListener(ReviewChartActivity chartActivity) {
		this.chartActivity = chartActivity;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			chartActivity.setShowDistance(false);
		} else {
			chartActivity.setShowDistance(true);
		}
		
			
		dialog.dismiss();
						
	}

}
