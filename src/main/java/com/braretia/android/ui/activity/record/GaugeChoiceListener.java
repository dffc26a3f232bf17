package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

import com.braretia.android.AppPrefs;

/**
 * Dialog listener that stores the chosen gauge display and updates the activity.
 */
class GaugeChoiceListener implements DialogInterface.OnClickListener {
	
	/** The click listener that showed the choice. */
	final GaugeDisplayClickListener displayListener;

	/**
	 * Instantiates a new gauge choice listener.
	 *
	 * @param displayListener the click listener that showed the choice
	 */
	GaugeChoiceListener(GaugeDisplayClickListener displayListener) {
		this.displayListener = displayListener;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int item) {
		// Picking the current mode changes nothing: no preference write, no gauge rebuild. The
		// dialog closes either way.
		if (item != this.displayListener.activity.sportMode) {
			AppPrefs.setDisplayGauge(this.displayListener.activity, item);
			this.displayListener.activity.sportMode = item;
			// The preference and field are updated before the gauge is rebuilt.
			this.displayListener.activity.setupGauge();
		}
		
		dialogInterface.dismiss();
	}
}
