/*
 * Backs a list of category names with prebuilt rows, each showing the name in black beside an icon
 * from a parallel array of resource ids. The constructor runs refresh, which inflates every row at
 * once. getView returns the stored row and ignores convertView. Item ids are the names' hash
 * codes.
 */
package com.braretia.android.ui.activity.stats;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class CategoryIconAdapter extends BaseAdapter {
  private Context context;
  private String[] names;
  private int[] iconIds;
  private ArrayList rows = new ArrayList();

  public CategoryIconAdapter(Context context, String[] names, int[] iconIds) {
	this.context = context;
	this.names = names;
	// iconIds[n] is the icon for names[n], so it must hold at least names.length entries or
	// refresh throws ArrayIndexOutOfBoundsException.
	this.iconIds = iconIds;
	refresh();
  }

  private View buildRow(int index, String label, int iconId) {
	View rowView = View.inflate(context, R.layout.category, null);
	
	TextView category = (TextView) rowView.findViewById(R.id.trackCategory);
	category.setText(label);
	category.setTextColor(Color.BLACK);

	ImageView icon = (ImageView) rowView.findViewById(R.id.trackCategoryImg);
	icon.setImageResource(iconId);
	
	return rowView;
  }

  public void refresh() {
	rows.clear();
	for (int ii=0; ii < this.names.length; ii++)
		rows.add(buildRow(ii, this.names[ii], this.iconIds[ii]));
  }

  public int getCount() {
	return names.length;
  }

  public Object getItem(int position) {
	return names[position];
  }

  public long getItemId(int position) {
	// Equal names share an id, because the id is the name's hashCode.
	return getItem(position).hashCode();
  }

  public View getView(int position, View convertView, ViewGroup parent) {
	// rows are built up front in refresh()
	return (View) rows.get(position);
  }
}
