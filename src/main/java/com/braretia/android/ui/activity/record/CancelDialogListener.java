package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

/**
 * Dialog listener that cancels the dialog.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new cancel dialog listener.
	 *
	 * @param activity the activity
	 */
	CancelDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// cancel rather than dismiss, so any cancel listener registered on the dialog runs as
		// well.
		dialog.cancel();
	}
}
