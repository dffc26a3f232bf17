package com.braretia.android.ui.activity.record;

import android.app.AlertDialog;
import android.view.View;

import com.braretia.android.ui.activity.lite.R;

/**
 * Click listener that shows a single choice dialog for the gauge display.
 */
class GaugeDisplayClickListener implements View.OnClickListener {
	
	/** The labels. */
	private final CharSequence[] labels;
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new gauge display click listener.
	 *
	 * @param labels the labels
	 * @param theActivity the the activity
	 */
	GaugeDisplayClickListener(MainActivity theActivity, CharSequence[] labels) {
		this.activity = theActivity;
		this.labels = labels;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(R.string.gauge_display);
		
		// The current sportMode marks the preselected entry, so it is used as an index into
		// labels. The choice listener gets this object to reach the activity.
		builder.setSingleChoiceItems(this.labels, this.activity.sportMode,
				new GaugeChoiceListener(this));
		AlertDialog alert = builder.create();

		alert.show();
	}
}
