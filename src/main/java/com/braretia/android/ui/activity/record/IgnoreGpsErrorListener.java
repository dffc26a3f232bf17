/*
 * Handles the button that leaves tracking as it is after a GPS error: it silences the position
 * manager's alert instead of restarting tracking.
 */
package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

class IgnoreGpsErrorListener implements DialogInterface.OnClickListener {

    final AbstractMainActivity activity;

    IgnoreGpsErrorListener(AbstractMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Silences the alert, then closes the dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.positionManager.silenceAlert();        

        dialog.cancel();
    }
}
