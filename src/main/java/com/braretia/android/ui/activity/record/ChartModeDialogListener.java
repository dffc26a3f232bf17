package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

/**
 * Dialog listener that switches the chart between time and distance mode.
 */
class ChartModeDialogListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	final ChartActivity activity;

	/**
	 * Instantiates a new chart mode dialog listener.
	 *
	 * @param activity the activity
	 */
	ChartModeDialogListener(ChartActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {	
		// Item 0 selects time mode and any other index selects distance mode, so the dialog's list
		// order must match.
		if (which == 0) {
			this.activity.setDistanceMode(false);
		} else {
			this.activity.setDistanceMode(true);
		}

		dialog.dismiss();
	}
}
