/*
 * Edits one interval plan. It loads the plan by id, or creates and inserts a new one, then builds
 * one IntervalSelector row per interval and wires the type, interval, shorter and longer buttons.
 * plan, intervalRows, intervalsHolder and distanceUnit are shared with the listener and dialog
 * classes in this package, which change them directly. Edits are written back in onPause. The
 * database opened in onCreate is closed in onDestroy.
 */
package com.braretia.android.ui.activity.training;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.db.IntervalPlanDao;
import com.braretia.android.db.TrainingIntervalDao;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.metrics.TrainingInterval;
import com.braretia.android.ui.IntervalSelector;
import com.braretia.android.ui.activity.lite.R;

import java.util.Iterator;
import java.util.Vector;

public class IntervalTrainingActivity extends Activity {

	protected IntervalPlan plan;
	LinearLayout intervalsHolder;
	EditText planNameEdit;
	Button planTypeButton;
	Button intervalButton;
	Button shorterButton;
	Button longerButton;
	TextView lengthView;
	protected Database planDb;
	/**
	 * distanceUnit is replaced from preferences in onCreate; IntervalTypeDialog reads it to choose
	 * meters per unit (1 gives 1609.34, 2 gives 1852, anything else 1000).
	 */
	int defaultDuration = 20;
	int distanceUnit = 1;
	/**
	 * Holds one IntervalSelector per interval, in the same order as plan.getIntervals(); Shorter
	 * and Longer listeners rely on the last row matching the last interval.
	 */
	protected Vector intervalRows;

	/**
	 * The name comes from the edit field. Intervals are saved by deleting all of the plan's stored
	 * rows and inserting the current list, so removed intervals vanish and new ones appear without
	 * any diffing.
	 */
	private void savePlan() {
		IntervalPlanDao planDao = new IntervalPlanDao(planDb);
		TrainingIntervalDao intDao = new TrainingIntervalDao(planDb);

		plan.setName(planNameEdit.getText().toString());
		planDao.update(plan);
		intDao.deleteByPlan(plan);

		Log.i("IntervalTrainingActivity", "Updated plan");

		intDao.insertAll(plan.getIntervals());

		Log.i("IntervalTrainingActivity", "Inserted intervals");

	}

	protected void updatePlanTypeText() {
		Resources res = getResources();
		// The plan type is an index into both typeLabelIds and intervalIconIds, so it must stay in
		// range of both arrays.
		planTypeButton.setText(IntervalPlan.typeLabelIds[plan.getType()]);
		planTypeButton.setCompoundDrawablesWithIntrinsicBounds(
				res.getDrawable(IntervalPlan.intervalIconIds[plan.getType()]),
				null, null, null);
	}

	protected void updateLengthText() {
		lengthView.setText(plan.formatLength(distanceUnit));
	}

	protected void showPlanTypeDialog() {
		PlanTypeDialog dialog = new PlanTypeDialog(this);
		dialog.createDialog(getResources()).show();

	}

	protected void showIntervalTypeDialog() {
		IntervalTypeDialog dialog = new IntervalTypeDialog(this);
		dialog.createDialog(getResources()).show();

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.intervals);
		ScrollView sc = (ScrollView) findViewById(R.id.intervalsHolderScroller);
		intervalsHolder = (LinearLayout) findViewById(R.id.intervalsHolder);
		// The intent extra takes priority; the id from saved state is used only when the extra is
		// missing or 0.
		int planId = getIntent().getIntExtra("planId", 0);
		if (planId == 0 && savedInstanceState != null) {
			planId = savedInstanceState.getInt("planId");
		}
		planDb = new Database(this);
		planDb.open();
		distanceUnit = AppPrefs.getUnitIndexForContext(this);

		// An id of 0 or less means there is no stored plan; a found plan also gets its intervals
		// loaded.
		if (planId > 0) {
			IntervalPlanDao planDao = new IntervalPlanDao(planDb);
			TrainingIntervalDao intervalDao = new TrainingIntervalDao(planDb);

			plan = planDao.findById(planId);
			if (plan != null) {
				intervalDao.loadIntervals(plan);

			}
		}

		// Fallback when no plan was found. It is inserted at once so it has an id for
		// onSaveInstanceState and for the update in savePlan. Its five starting intervals (i runs
		// 1 to 5, each with length 4 and speed 10) are stored only by savePlan.
		if (plan == null) {
			plan = new IntervalPlan();
			plan.setName(getResources().getString(R.string.my_plan));

			plan.setType(0);
			new IntervalPlanDao(planDb).insert(plan);
			for (int i = 1; i < 6; i++) {
				TrainingInterval interval = new TrainingInterval(plan);
				interval.lengthValue = 4;
				interval.speedValue = 10;
				plan.addInterval(interval);
			}
		}
		intervalRows = new Vector();

		// Each interval gets a selector row, and that row's container is added to the holder in
		// the same order.
		for (Iterator iterator = plan.getIntervals().iterator(); iterator
				.hasNext();) {
			TrainingInterval interval = (TrainingInterval) iterator.next();
			intervalRows.add(new IntervalSelector(this, interval,
					defaultDuration, distanceUnit));
			intervalsHolder.addView(((IntervalSelector) intervalRows
					.lastElement()).container);

		}

		// Views are looked up before the listeners and the text updates below, which use them.
		planNameEdit = (EditText) findViewById(R.id.planName);
		planTypeButton = (Button) findViewById(R.id.planTypeButton);
		intervalButton = (Button) findViewById(R.id.intervalButton);
		shorterButton = (Button) findViewById(R.id.shorterButton);
		longerButton = (Button) findViewById(R.id.longerButton);
		lengthView = (TextView) findViewById(R.id.trainingLength);
		planTypeButton.setOnClickListener(new PlanTypeClickListener(this));
		intervalButton.setOnClickListener(new IntervalTypeClickListener(this));

		shorterButton.setOnClickListener(new ShorterClickListener(this, sc));
		longerButton.setOnClickListener(new LongerClickListener(this, sc));
		updateLengthText();
		updatePlanTypeText();
		planNameEdit.setText(plan.getName());

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause writes edits whenever the screen is left, before
		// onSaveInstanceState or onDestroy.
		savePlan();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		planDb.close();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the id is kept. On recreation the plan is read back from the database, so it shows
		// the state written by savePlan in onPause.
		savedInstanceState.putInt("planId", (int) plan.getId());

	}

}
