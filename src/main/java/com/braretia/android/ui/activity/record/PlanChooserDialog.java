/*
 * Builds and drives the dialog that lets the user pick an interval training plan for the recording
 * screen. createDialog opens a database, loads the plans returned by findByType(-1) into an
 * adapter, and registers this object as the click, cancel and dismiss listener. The database stays
 * open while the dialog is up, because a click loads the chosen plan's intervals through it.
 * onDismiss closes it. A pick hands the plan to the service's track manager, copies the plan type
 * into the activity's sport mode and gauge preference, and refreshes the gauge and the plan icon.
 */
package com.braretia.android.ui.activity.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.db.IntervalPlanDao;
import com.braretia.android.db.TrainingIntervalDao;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.training.PlanAdapter;

class PlanChooserDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    final MainActivity activity;
    IntervalPlan[] plans;
    Database database;
    private PlanAdapter planAdapter;
    
    PlanChooserDialog(MainActivity activity) {
        this.activity = activity;
        plans = null;
        database = null;
    }
    
    private void onDialogCancelled() {
    }

    Dialog createDialog() {        

        database = new Database(activity);
        database.open();                
        
        // The array order is the adapter order, so the position passed to onClick indexes straight
        // into plans.
        plans = (IntervalPlan[]) new IntervalPlanDao(database).findByType(-1).toArray(new IntervalPlan[0]);
        
        planAdapter = new PlanAdapter(this.activity, this.activity.unitSystem, plans);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.choose_plan);
        builder.setAdapter(planAdapter, this);
        builder.setNegativeButton(R.string.clear_training_plan, new ClearPlanListener(this));
        builder.setInverseBackgroundForced(true);

        AlertDialog planDialog = builder.create();
        planDialog.setOnCancelListener(this);
        planDialog.setOnDismissListener(this);
        
        Log.i("IntervalTrainingActivity", "made dialog");
        
        return planDialog;
    }

    public void onCancel(DialogInterface dialog) {
        onDialogCancelled();
    }

    /**
     * which is the adapter position of the tapped row. When the service is gone, the pick is
     * ignored.
     */
    public void onClick(DialogInterface dialog, int which) {
        AppService appService = ServiceLauncher.getService();
        if (appService != null) {
            IntervalPlan plan = plans[which];
            // Intervals are loaded into the plan before the tracker receives it. They come through
            // the database that createDialog opened and onDismiss closes.
            new TrainingIntervalDao(database).loadIntervals(plan);
            appService.getTrackManager().setIntervalTracker(plan);

	    // Only types 0, 1 and 2 change the sport mode. Any other type keeps the previous mode, and
	    // that mode is still saved and applied below.
	    if (plan.getType() == 2){ this.activity.sportMode = 2; }
	    else if (plan.getType() == 0){ this.activity.sportMode = 0; }
	    else if (plan.getType() == 1){ this.activity.sportMode = 1; }
	
            AppPrefs.setDisplayGauge(this.activity, this.activity.sportMode);

            this.activity.setupGauge();
            this.activity.updateTrainingPlanIcon();
        }
    }

    /**
     * Closes the database opened in createDialog. createDialog must have run first, or database is
     * null here.
     */
    public void onDismiss(DialogInterface dialog) {
        database.close();
    }
}
