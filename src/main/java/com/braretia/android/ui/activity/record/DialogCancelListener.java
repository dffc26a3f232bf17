/*
 * Dialog button handler that cancels the dialog it belongs to, whatever button index was pressed.
 */
package com.braretia.android.ui.activity.record;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final SearchFinishClickListener owner;

    DialogCancelListener(SearchFinishClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
