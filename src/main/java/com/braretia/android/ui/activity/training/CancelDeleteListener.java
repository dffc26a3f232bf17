/*
 * Negative-button handler for the plan delete confirmation; it only cancels the dialog, so the
 * plan stays as it is.
 */
package com.braretia.android.ui.activity.training;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final PlanListActivity activity;

    CancelDeleteListener(PlanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int id) {
        di.cancel();
    }

}
