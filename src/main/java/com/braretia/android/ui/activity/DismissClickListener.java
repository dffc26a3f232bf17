/*
 * Dialog click handler that keeps a CategoryChoiceListener, but its onClick runs no code of its
 * own.
 */
package com.braretia.android.ui.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final CategoryChoiceListener listener;

	DismissClickListener(CategoryChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
	}
}
