/*
 * Two-step chooser for how intervals are measured. The first list (lengthLabelIds with
 * lengthIconIds) picks a kind. onClick then opens a second single-choice list of values for that
 * kind, distances from speedFactors for kind 0 and durations from intervalValues for any other
 * kind. LengthChoiceListener writes the chosen value to the plan. The cancel and dismiss hooks do
 * nothing.
 */
package com.braretia.android.ui.activity.training;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.braretia.android.model.IntervalPlan;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Distance;
import com.braretia.metrics.DurationFormatter;

class IntervalTypeDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	
	private CategoryAdapter adapter;
	final IntervalTrainingActivity activity;
	IntervalTypeDialog(IntervalTrainingActivity aActivity) {
		super();
		activity = aActivity;
	}
	
	private void reset() {
	}

	Dialog createDialog(Resources res) {
		String[] labels = new String[IntervalPlan.lengthLabelIds.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = res.getString(IntervalPlan.lengthLabelIds[i]);
		}
		adapter = new CategoryAdapter(activity, IntervalPlan.lengthIconIds, labels);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.interval_type);
		builder.setAdapter(adapter, this);
		builder.setInverseBackgroundForced(true);
		AlertDialog alert = builder.create();
		alert.setOnCancelListener(this);
		alert.setOnDismissListener(this);
		return alert;
	}

	public void onCancel(DialogInterface dialog) {
		reset();
	}

	public void onClick(DialogInterface d, int item) {
		CharSequence[] labels;
		if (item == 0) {
			labels = new CharSequence[IntervalPlan.speedFactors.length];
			// Converts factors to meters in the user's unit: 1000 by default, 1609.34 for unit 1,
			// 1852 for unit 2. For example, a factor of 0.5 with unit 1 gives 804.67 meters,
			// formatted for unit 1.
			double metersPerUnit = 1000;
			if (activity.distanceUnit == 1) {
				metersPerUnit = 1609.343994140625;
			} else if (activity.distanceUnit == 2) {
				metersPerUnit = 1852;
			}
			for (int i = 0; i < labels.length; i++) {
				labels[i] = Distance.formatDistance(IntervalPlan.speedFactors[i] * metersPerUnit, activity.distanceUnit);
			}
		} else {
			labels = new CharSequence[IntervalPlan.intervalValues.length];

			for (int i = 0; i < labels.length; i++) {
				// Each value is multiplied by 1000 before formatting, e.g. 90 becomes 90000.
				labels[i] = new DurationFormatter(IntervalPlan.intervalValues[i] * 1000).toString();
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// item indexes lengthLabelIds, the array that built the first list, so the title names the
		// kind just picked.
		builder.setTitle(IntervalPlan.lengthLabelIds[item]);

		// The preselected row is the plan's current interval index, even if that index was set for
		// the other kind. item is passed on so the listener stores which kind the list belongs to.
		builder.setSingleChoiceItems(labels, activity.plan.getInterval(),
				new LengthChoiceListener(this, item));
		 AlertDialog alert = builder.create();
		 alert.show();
	}

	public void onDismiss(DialogInterface dialog) {

	}

}
