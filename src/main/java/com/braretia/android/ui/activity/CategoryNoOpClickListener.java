/*
 * Dialog click listener whose onClick ignores the dialog and button index and does nothing.
 */
package com.braretia.android.ui.activity;

import android.content.DialogInterface;

class CategoryNoOpClickListener implements DialogInterface.OnClickListener {

	final CategoryDialogFactory factory;

	CategoryNoOpClickListener(CategoryDialogFactory factory) {
		this.factory = factory;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		    	
	}
}
