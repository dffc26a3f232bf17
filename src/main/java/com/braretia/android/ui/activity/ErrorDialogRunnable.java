/*
 * Runnable that ActivityErrors posts to a Handler. When it runs, it shows the network-error dialog
 * for the stored activity and retry callback.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;

class ErrorDialogRunnable implements Runnable {
	private final Activity activity;
	private final RetryCallback retryCallback;

	ErrorDialogRunnable(Activity activity, RetryCallback retryCallback) {
		this.activity = activity;
		this.retryCallback = retryCallback;
	}

	@Override
	public void run() {
		// Any Throwable raised while building or showing the dialog is caught and dropped here, so
		// it does not leave run.
		try {
			ActivityErrors.showNetworkError(this.activity, this.retryCallback);
		} catch (Throwable e) {
		}
	}
}
