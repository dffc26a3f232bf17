/*
 * Adapter for the plan list. refresh builds every row view up front from the plans array, and
 * getView returns those views without using convertView. Rows of stored plans (id above 0) show
 * the length in the given unit and a type icon; other rows show only the name.
 */
package com.braretia.android.ui.activity.training;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.model.IntervalPlan;
import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class PlanAdapter extends BaseAdapter {

	private Context context;
	private IntervalPlan[] plans;
	private int distanceUnit;
	private ArrayList itemViews = new ArrayList();

	public PlanAdapter(Context context, int distanceUnit, IntervalPlan []plans) {
		super();
		this.context = context;
		this.plans = plans;
		this.distanceUnit = distanceUnit;
		refresh();
	}


	private View createPlanView(int position, IntervalPlan plan) {
		View planView = View.inflate(context, R.layout.plan_item, null);
		TextView planName = (TextView) planView.findViewById(R.id.planName);
		planName.setText(plan.getName());
		planName.setTextColor(Color.BLACK);

		// The unsaved placeholder that PlanListActivity appends takes this branch only if its id
		// is above 0; otherwise its length and icon views keep their layout defaults.
		if (plan.getId() > 0) {
			TextView planLen = (TextView) planView.findViewById(R.id.planLength);
			planLen.setText(plan.formatLength(distanceUnit));
			ImageView planType = (ImageView) planView.findViewById(R.id.planTypeImg);
			planType.setImageResource(IntervalPlan.typeIconIds[plan.getType()]);
		}


		return planView;
	}

	/**
	 * Needed again only if the plans change; PlanListActivity builds a new adapter on each load
	 * instead of calling this.
	 */
	public void refresh() {
		itemViews.clear();
		for (int i = 0; i <plans.length; i++) {
			itemViews.add(createPlanView(i, plans[i]));
		}
	}
	public int getCount() {
		return plans.length;
	}

	public Object getItem(int position) {
		return plans[position];
	}

	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the prebuilt view for this position; position must be below plans.length.
		return (View) itemViews.get(position);
	}

}
