/*
 * Retry button handler for the network-error dialog: it calls the callback's load first and then
 * cancels the dialog.
 */
package com.braretia.android.ui.activity;

import android.content.DialogInterface;

/**
 * Retry pressed.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
	private final RetryCallback retryCallback;

	RetryClickListener(RetryCallback retryCallback) {
		this.retryCallback = retryCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		this.retryCallback.load();
		dialog.cancel();
	}
}
