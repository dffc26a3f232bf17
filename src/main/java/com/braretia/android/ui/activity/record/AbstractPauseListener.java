package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

class AbstractPauseListener implements DialogInterface.OnClickListener {

    final AbstractMainActivity activity;

    AbstractPauseListener(AbstractMainActivity activity) {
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
