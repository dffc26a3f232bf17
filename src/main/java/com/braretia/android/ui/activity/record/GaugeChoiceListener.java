package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

import com.braretia.android.AppPrefs;

/**
 * Dialog listener that stores the chosen gauge display and updates the activity.
 */
class GaugeChoiceListener implements DialogInterface.OnClickListener {
	
	/** The dialog. */
	final GaugeDisplayClickListener dialog;

	/**
	 * Instantiates a new gauge choice listener.
	 *
	 * @param dialog the dialog
	 */
	GaugeChoiceListener(GaugeDisplayClickListener dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int item) {
		// Picking the current mode changes nothing: no preference write, no gauge rebuild. The
		// dialog closes either way.
		if (item != this.dialog.activity.sportMode) {
			AppPrefs.setDisplayGauge(this.dialog.activity, item);
			this.dialog.activity.sportMode = item;
			// The preference and field are updated before the gauge is rebuilt.
			this.dialog.activity.setupGauge();
		}
		
		dialogInterface.dismiss();
	}
}
