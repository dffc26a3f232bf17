/*
 * Lists all stored plans and one trailing placeholder for a new plan. loadPlans reads from the
 * database on every resume and installs a fresh adapter. Tapping a row opens
 * IntervalTrainingActivity with that plan's id; a long press asks whether to delete it. The plans
 * array is shared with DeletePlanListener, which indexes it and calls loadPlans after deleting.
 */
package com.braretia.android.ui.activity.training;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.db.IntervalPlanDao;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.ui.AboutDialog;
import com.braretia.android.ui.HelpLauncher;
import com.braretia.android.ui.activity.lite.R;

import java.util.Collection;

public class PlanListActivity extends ListActivity {

	Database planDb = null;
	IntervalPlan[] plans = null;

	private static final String TAG = "PlanListActivity";

	final void loadPlans() {
		IntervalPlanDao planDao = new IntervalPlanDao(planDb);
		Collection plansList = planDao.findByType(-1);
		Log.i(TAG, "Found " + plansList.size() + " plans");
		// This unsaved plan goes last in the list. Opening it sends its id as planId, and the
		// editor creates and inserts a new plan whenever that id is 0 or less.
		IntervalPlan addItem = new IntervalPlan();
		addItem.setName(getResources().getString(R.string.new_plan));

		plansList.add(addItem);
		plans = (IntervalPlan[]) plansList.toArray(new IntervalPlan[0]);

		setListAdapter(new PlanAdapter(this, AppPrefs.getUnitIndexForContext(this), plans));

	}

	/**
	 * Only position reaches the delete listener; id is not used.
	 */
	protected void confirmDelete(int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the yes and no buttons close it.
		builder.setMessage(R.string.delete_plan).setCancelable(false)
				.setPositiveButton(R.string.yes, new DeletePlanListener(this, position))
				.setNegativeButton(R.string.no, new CancelDeleteListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_list);
		planDb = new Database(this);
		planDb.open();
		setTitle(R.string.training_plans);
		this.getListView().setOnItemLongClickListener(new PlanLongClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard_menu, menu);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intervalIntent = new Intent(this, IntervalTrainingActivity.class);
		// Narrowed to int because the editor reads the id with getIntExtra.
		intervalIntent.putExtra("planId", (int) plans[position].getId());
		// No result is handled. The list picks up changes because onResume reloads it after the
		// editor has saved in its own onPause.
		startActivityForResult(intervalIntent, 0);

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch(item.getItemId())
		{
			case R.id.help: HelpLauncher.openHelp(this); break;
			case R.id.about: AboutDialog.showAbout(this); break;

		}
		// Returns false even after handling help or about.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, because onResume follows onCreate, so the list is filled
		// here rather than in onCreate.
		loadPlans();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		planDb.close();
	}

}
