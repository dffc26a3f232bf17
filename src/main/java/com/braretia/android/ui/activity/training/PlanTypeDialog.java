/*
 * Pick list of plan types built with CategoryAdapter from typeLabelIds and typeIconIds. Choosing a
 * row stores its position as the plan type and refreshes the length text and the type button. The
 * cancel and dismiss hooks do nothing.
 */
package com.braretia.android.ui.activity.training;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;

import com.braretia.android.model.IntervalPlan;
import com.braretia.android.ui.activity.lite.R;

class PlanTypeDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	
	

	private CategoryAdapter adapter;
	final IntervalTrainingActivity activity;

	PlanTypeDialog(IntervalTrainingActivity aActivity) {
		super();
		activity = aActivity;
	}

	private void reset() {
	}

	Dialog createDialog(Resources res) {
		// The list size comes from typeLabelIds, so typeIconIds must be at least as long.
		String[] labels = new String[IntervalPlan.typeLabelIds.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = res.getString(IntervalPlan.typeLabelIds[i]);
		}
		adapter = new CategoryAdapter(activity, IntervalPlan.typeIconIds, labels);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.plan_type);
		builder.setAdapter(adapter, this);
		builder.setInverseBackgroundForced(true);

		AlertDialog alert = builder.create();
		alert.setOnCancelListener(this);
		alert.setOnDismissListener(this);
		Log.i("IntervalTrainingActivity", "made dialog");
		return alert;
	}

	public void onCancel(DialogInterface dialog) {
		reset();
	}

	public void onClick(DialogInterface d, int item) {
		// The row position becomes the type directly, and updatePlanTypeText then uses it to index
		// typeLabelIds and intervalIconIds.
		activity.plan.setType(item);
		activity.intervalsHolder.invalidate();
		activity.updateLengthText();
		activity.updatePlanTypeText();

	}

	public void onDismiss(DialogInterface dialog) {
	}

}
