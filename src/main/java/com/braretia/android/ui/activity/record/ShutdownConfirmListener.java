/*
 * Confirm button handler that sends the owner's activity back to the start-up screen through
 * goToStartUp. If that throws, the error is logged instead.
 */
package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;
import android.util.Log;

class ShutdownConfirmListener implements DialogInterface.OnClickListener {

    final SearchFinishClickListener owner;

    ShutdownConfirmListener(SearchFinishClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            owner.activity.goToStartUp();
        } catch (Throwable t) {
            Log.e("MainActivity", "shutdown failed", t);
        }
    }
}
