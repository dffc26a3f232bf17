/*
 * Cancel button handler for the network-error dialog: it finishes the owning activity first and
 * then cancels the dialog.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel pressed, leave.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	CancelClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		this.activity.finish();
		dialog.cancel();
	}
}
