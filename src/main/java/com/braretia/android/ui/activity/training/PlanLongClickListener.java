/*
 * Long-press handler on plan rows; it asks the activity to confirm deleting that position and
 * returns true, so the press is consumed and no normal click follows.
 */
package com.braretia.android.ui.activity.training;

import android.view.View;
import android.widget.AdapterView;

class PlanLongClickListener implements AdapterView.OnItemLongClickListener {

    final PlanListActivity activity;

    PlanLongClickListener(PlanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        activity.confirmDelete(position, id);
        return true;
    }

}
