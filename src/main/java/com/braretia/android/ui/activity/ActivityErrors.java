/*
 * Shows a modal network-error dialog with Retry and Cancel buttons: postNetworkError queues an
 * ErrorDialogRunnable on the given Handler, and that runnable later calls showNetworkError on the
 * Handler's thread.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

public class ActivityErrors {
	public static void postNetworkError(Handler handler, Activity syncActivity, RetryCallback retryCallback) {
		handler.post(new ErrorDialogRunnable(syncActivity, retryCallback));
	}

	static void showNetworkError(Activity syncActivity, RetryCallback retryCallback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(syncActivity);
		// The dialog is not cancelable, so the back key does not close it and one of the two
		// buttons must be pressed.
		builder.setMessage("Network Error").setCancelable(false).setPositiveButton("Retry", new RetryClickListener(retryCallback)).setNegativeButton("Cancel", new CancelClickListener(syncActivity));
		AlertDialog alert = builder.create();
		alert.show();
	}

}
