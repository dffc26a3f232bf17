package com.braretia.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import com.braretia.android.ui.activity.lite.R;

/**
 * The menu item and the single-choice dialog by which a chart screen switches its x axis: item 0
 * is time and item 1 distance, the order the screens' choice listeners expect.
 */
public class ChartAxisChoice {

	public static void addMenuItem(Activity activity, Menu menu) {
		menu.add(activity.getString(R.string.chart_time) + " / " + activity.getString(R.string.chart_distance));
	}

	public static void show(Activity activity, CharSequence title, boolean distance,
			DialogInterface.OnClickListener listener) {
		CharSequence[] modes = new CharSequence[] {
				activity.getString(R.string.chart_time), activity.getString(R.string.chart_distance) };
		new AlertDialog.Builder(activity).setTitle(title)
				.setSingleChoiceItems(modes, distance ? 1 : 0, listener).show();
	}
}
