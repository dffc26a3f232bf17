/*
 * Dialog click handler that shows a new category dialog, which it gets from createCategoryDialog
 * on the listener's activity.
 */
package com.braretia.android.ui.activity;

import android.content.DialogInterface;

class ShowDialogListener implements DialogInterface.OnClickListener {

	final CategoryChoiceListener listener;

	ShowDialogListener(CategoryChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		listener.activity.createCategoryDialog().show();
	}

}
