package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Dialog listener that stops recording and sends the track.
 */
class ShutdownClickListener implements DialogInterface.OnClickListener {
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new shutdown click listener.
	 *
	 * @param theActivity the the activity
	 */
	ShutdownClickListener(MainActivity theActivity) {
		this.activity = theActivity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Failures from stopping or sending are logged under the MainActivity tag rather than
			// passed on, so the dialog click never throws.
			this.activity.stopAndSend();
		} catch (Throwable t) {
			Log.e("MainActivity", "shutdown failed", t);
		}
	}
}
