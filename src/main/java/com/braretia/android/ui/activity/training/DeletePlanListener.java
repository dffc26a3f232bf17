/*
 * Positive-button handler for the delete confirmation: removes one plan and its intervals through
 * the DAOs, then reloads the list. planIndex points into activity.plans as it stood when the
 * dialog was opened.
 */
package com.braretia.android.ui.activity.training;

import android.content.DialogInterface;
import android.util.Log;

import com.braretia.android.db.IntervalPlanDao;
import com.braretia.android.db.TrainingIntervalDao;
import com.braretia.android.model.IntervalPlan;

class DeletePlanListener implements DialogInterface.OnClickListener {

    final PlanListActivity activity;
    private final int planIndex;

    DeletePlanListener(PlanListActivity activity, int planIndex) {
        this.activity = activity;
        this.planIndex = planIndex;
    }

    @Override
    public void onClick(DialogInterface di, int id) {
        // Any failure here, including an index out of range, is only logged, so the reload below
        // still runs.
        try {
            IntervalPlanDao planDao = new IntervalPlanDao(this.activity.planDb);
            TrainingIntervalDao intDao = new TrainingIntervalDao(this.activity.planDb);
            IntervalPlan plan = this.activity.plans[planIndex];
            planDao.delete(plan);
            intDao.deleteByPlan(plan);
        } catch (Throwable th) {
            Log.e("PlanListActivity", "delete failed", th);
        }
        // Rebuilds plans and the adapter so the list matches the database, whether or not the
        // delete succeeded.
        this.activity.loadPlans();
    }

}
