/*
 * Click handler for the interval button; it opens IntervalTypeDialog through the activity.
 */
package com.braretia.android.ui.activity.training;

import android.view.View;

class IntervalTypeClickListener implements View.OnClickListener {
    final IntervalTrainingActivity activity;

    IntervalTypeClickListener(IntervalTrainingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showIntervalTypeDialog();
    }

}
