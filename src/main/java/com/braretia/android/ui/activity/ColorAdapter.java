/*
 * Backs a list of color palettes. The constructor builds one row view per name in
 * ColorPalettes.paletteNames, and each row shows that palette's first five colors. getView hands
 * back these prebuilt rows, so a palette change shows only after reload runs again.
 */
package com.braretia.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.braretia.android.ColorPalettes;
import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
	
	private ArrayList items = new ArrayList();
	private Context context;
	private ColorPalettes prefs;
	private String[] colorSchemes;

	public ColorAdapter(Context context) {
		this.prefs = ColorPalettes.getInstance(context);
		this.colorSchemes = ColorPalettes.paletteNames;
		this.context = context;
		this.reload();
	}
	
	/**
	 * getPalette must return at least five colors for the name, or indexing colors fails. Each row
	 * is inflated with no parent view.
	 */
	private View createColorRow(int position, String name) {
		View result = View.inflate(this.context, R.layout.color, null);
		int[] colors = prefs.getPalette(name);
		LinearLayout c0 = (LinearLayout) result.findViewById(R.id.color0);
		c0.setBackgroundColor(colors[0]);
		LinearLayout c1 = (LinearLayout) result.findViewById(R.id.color1);
		c1.setBackgroundColor(colors[1]);
		LinearLayout c2 = (LinearLayout) result.findViewById(R.id.color2);
		c2.setBackgroundColor(colors[2]);
		LinearLayout c3 = (LinearLayout) result.findViewById(R.id.color3);
		c3.setBackgroundColor(colors[3]);
		LinearLayout c4 = (LinearLayout) result.findViewById(R.id.color4);
		c4.setBackgroundColor(colors[4]);
		return result;
	}

	public void reload() {
		items.clear();
		for (int i = 0; i < colorSchemes.length; i++) {
			items.add(createColorRow(i, colorSchemes[i]));
		}
	}

	@Override
	public int getCount() {
		return colorSchemes.length;
	}

	@Override
	public Object getItem(int position) {
		return colorSchemes[position];
	}

	@Override
	public long getItemId(int position) {
		// The palette name's hash is used as the row id, so equal names give equal ids.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the row built in reload and ignores convertView, so rows are never recycled.
		// position must be below the palette count.
		return (View) items.get(position);
	}
}
