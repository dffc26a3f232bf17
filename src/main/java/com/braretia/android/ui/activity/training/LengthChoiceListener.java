/*
 * Applies a pick from the second interval list. It stores the kind and the value index on the
 * shared plan together, so the index always refers to the array it was chosen from, then refreshes
 * the length text and closes the list.
 */
package com.braretia.android.ui.activity.training;

import android.content.DialogInterface;

class LengthChoiceListener implements DialogInterface.OnClickListener {

    final IntervalTypeDialog dialog;
    private final int typeIndex;

    LengthChoiceListener(IntervalTypeDialog aDialog, int aTypeIndex) {
        dialog = aDialog;
        typeIndex = aTypeIndex;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        dialog.activity.plan.setIntervalType(typeIndex);
        dialog.activity.plan.setInterval(which);
        dialog.activity.intervalsHolder.invalidate();
        dialog.activity.updateLengthText();
        di.dismiss();
    }

}
