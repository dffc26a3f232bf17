package com.braretia.android.ui.activity;

import android.content.DialogInterface;

class SettingsNoOpClickListener implements DialogInterface.OnClickListener {

	final CategoryDialogFactory activity;

	SettingsNoOpClickListener(CategoryDialogFactory activity) {
		this.activity = activity;
	}
	
	/**
	 * Empty body, so a click does nothing beyond the dialog's own handling.
	 */
	public void onClick(DialogInterface dialog, int which) {
		    	
	}
}
