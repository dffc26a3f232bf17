/*
 * Turns parallel arrays of drawable ids and labels into rows of the category layout for the
 * plan-type and interval-type pick lists. Each position becomes a TypeItem built once in the
 * constructor, and getView fills a row with that item's label and icon.
 */
package com.braretia.android.ui.activity.training;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

	private final ArrayList items = new ArrayList();
	private final LayoutInflater inflater;

	public CategoryAdapter(Context context, int []ids, String[] labels) {
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		Resources res = context.getResources();
		// The loop runs to labels.length, so ids must hold at least as many entries as labels; an
		// id of -1 gives a row with no icon (see TypeItem).
		for (int i = 0; i < labels.length; i++) {
			items.add(new TypeItem(this, res, labels[i], ids[i], 0));

		}

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just list positions.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final TypeItem item = (TypeItem) getItem(position);
		// A recycled row is fully rewritten below (tag, label and icon), so nothing from its old
		// item carries over.
		final View view = convertView != null ? convertView : inflater.inflate(
				R.layout.category, parent, false);

		view.setTag(item);
		((TextView)view.findViewById(R.id.trackCategory)).setText(item.label);
		((ImageView)view.findViewById(R.id.trackCategoryImg)).setImageDrawable(item.icon);
		return view;
	}

}
