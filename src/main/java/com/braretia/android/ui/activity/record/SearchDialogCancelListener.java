package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

/**
 * Dialog listener that cancels the dialog.
 */
class SearchDialogCancelListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	final SearchActivity activity;

	/**
	 * Instantiates a new search dialog cancel listener.
	 *
	 * @param activity the activity
	 */
	SearchDialogCancelListener(SearchActivity activity) {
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
