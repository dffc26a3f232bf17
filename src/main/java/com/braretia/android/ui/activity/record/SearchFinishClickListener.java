package com.braretia.android.ui.activity.record;

import android.app.AlertDialog;
import android.view.View;

import com.braretia.android.ui.activity.lite.R;

/**
 * Click listener that asks the user to confirm finishing the search.
 */
class SearchFinishClickListener implements View.OnClickListener {
	
	/** The activity. */
	final SearchActivity activity;

	/**
	 * Instantiates a new search finish click listener.
	 *
	 * @param activity the activity
	 */
	SearchFinishClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		// alarmPlayed picks the message: a plain finish confirmation once it is set, otherwise the
		// no-signal warning.
		final int msgid = (this.activity.trackManager.alarmPlayed ?
				R.string.confirm_you_want_to_finish : R.string.no_signal_warning);
		// Not cancelable, so the user must answer yes or no; both listeners get this object to
		// reach the activity.
		builder.setMessage(msgid)
		       .setCancelable(false)
		       .setPositiveButton(R.string.yes, new ShutdownConfirmListener(this))
		       .setNegativeButton(R.string.no, new DialogCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
