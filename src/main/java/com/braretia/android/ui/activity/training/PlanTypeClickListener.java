/*
 * Click handler for the plan type button; it opens PlanTypeDialog through the activity and logs
 * that.
 */
package com.braretia.android.ui.activity.training;

import android.util.Log;
import android.view.View;

class PlanTypeClickListener implements View.OnClickListener {

    final IntervalTrainingActivity activity;

    PlanTypeClickListener(IntervalTrainingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPlanTypeDialog();
        Log.i("IntervalTrainingActivity", "made dialog");
    }

}
