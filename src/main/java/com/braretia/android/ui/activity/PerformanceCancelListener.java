/*
 * Dialog button listener that only cancels the dialog it belongs to.
 */
package com.braretia.android.ui.activity;

import android.content.DialogInterface;

class PerformanceCancelListener implements DialogInterface.OnClickListener {
    final AbstractPerformanceActivity activity;

    PerformanceCancelListener(AbstractPerformanceActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
