/*
 * Shows an expandable help list built from three parallel arrays indexed by list position: titles,
 * descriptions and images. loadItems turns them into HelpItem objects, showList wraps them in a
 * HelpItemAdapter, and a click either opens another screen or toggles that row's expansion.
 * Because clicks and images are chosen by position, inserting or reordering a title means updating
 * DESCRIPTION_IDS, the IMAGE_IDS indexes and the positions tested in onListItemClick together.
 */
package com.braretia.android.ui.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braretia.android.AppPrefs;
import com.braretia.android.hr.activity.HeartRateHelpActivity;
import com.braretia.android.ui.activity.lite.R;

public class HelpListActivity extends ListActivity {

	/**
	 * 36 entries; position 0 is get support and the last is feedback, and both open the contact
	 * screen instead of expanding.
	 */
	public static final int[] TITLE_IDS = {
			R.string.help_title_get_support,
			R.string.help_title_getting_started,
			R.string.help_title_pro_version,

			R.string.help_title_start,
			R.string.help_title_start_live,
			R.string.help_title_hr_only,
			R.string.help_title_hr_live,
			R.string.help_title_performance,
			R.string.help_title_splits,
			R.string.help_title_calories,


			R.string.help_title_recent_tracks,
			R.string.help_title_training_plans,
			R.string.help_title_training_logs,
			R.string.help_title_settings,
			R.string.help_title_gauge,
			R.string.help_title_custom_display,
			R.string.help_title_voice_feedback,
			R.string.help_title_heart_rate,
			R.string.help_title_bioharness,
			R.string.help_title_polar_wearlink,
			R.string.help_title_indoor_training,
			R.string.help_title_heart_rate_zones,
			R.string.help_title_demo_mode,

			R.string.help_title_facebook,
			R.string.help_title_twitter,
			R.string.help_title_groups,
			R.string.help_title_privacy,
			R.string.help_title_friends,

			R.string.help_title_weather,
			R.string.help_title_widgets,
			R.string.help_title_accuracy,
			R.string.help_title_resuming_tracks,
			R.string.help_title_battery_life,
			R.string.help_title_responsiveness,
			R.string.help_title_other_units,
			R.string.help_title_feedback

	};
	/**
	 * 35 with the current titles; used to route the feedback row.
	 */
	public static final int LAST_INDEX = TITLE_IDS.length - 1;

	/**
	 * Needs one entry per title in the same order; -1 marks the rows with no text, which open
	 * another screen when clicked.
	 */
	public static final int[] DESCRIPTION_IDS = {
			-1,
			R.string.help_getting_started,
			R.string.help_pro_version,

			R.string.help_start,
			R.string.help_start_live,

			R.string.help_hr_only,
			R.string.help_hr_live,
			R.string.help_performance,
			R.string.help_splits,
			R.string.help_calories,

			R.string.help_recent_tracks,
			R.string.help_training_plans,
			R.string.help_training_logs,

			R.string.help_settings,
			R.string.help_gauge,
			R.string.help_custom_display,
			R.string.help_voice_feedback,
			R.string.help_heart_rate,
			R.string.help_bioharness,
			R.string.help_polar_wearlink,
			R.string.help_indoor_training,
			R.string.help_heart_rate_zones,
			R.string.help_demo_mode,

			R.string.help_facebook,
			R.string.help_twitter,
			R.string.help_groups,
			R.string.help_privacy,
			R.string.help_friends,

			R.string.help_weather,
			R.string.help_widgets,
			R.string.help_accuracy,
			R.string.help_resuming_tracks,
			R.string.help_battery_life,
			R.string.help_responsiveness,
			R.string.help_other_units,
			-1 };

	/**
	 * Same length as the other arrays; indexes not assigned below stay 0 and are passed to
	 * HelpItem as is.
	 */
	public static final int[] IMAGE_IDS = new int[DESCRIPTION_IDS.length];
	static {
		IMAGE_IDS[1] = R.drawable.arm_strap; // Getting started
		IMAGE_IDS[4] = R.drawable.live_tracking_lm; // Start live
		IMAGE_IDS[6] = R.drawable.live_tracking_lm; // Start live hr
		IMAGE_IDS[7] = R.drawable.performance_lm;
		IMAGE_IDS[10] = R.drawable.playback_lm;
		IMAGE_IDS[12] = R.drawable.charts_lm;

		// Indexes 17, 18 and 19 share one image.
		IMAGE_IDS[17] = R.drawable.heart_rate_lm;
		IMAGE_IDS[18] = R.drawable.heart_rate_lm;
		IMAGE_IDS[19] = R.drawable.heart_rate_lm;

		IMAGE_IDS[25] = R.drawable.group_lm;
		IMAGE_IDS[27] = R.drawable.friends_lm;
		IMAGE_IDS[30] = R.drawable.no_signal; // Accuracy
	}

	protected HelpItem[] items;

	protected void loadItems() {
		boolean isDemo = AppPrefs.isDemoBuild();
		items = new HelpItem[TITLE_IDS.length];
		for (int i = 0; i < items.length; i++) {

			String desc = "";
			// Resource ids are positive, so the -1 placeholders leave the description empty.
			if (DESCRIPTION_IDS[i] > 0) {
				desc = getResources().getString(DESCRIPTION_IDS[i]);
			}
			String title = getResources().getString(TITLE_IDS[i]);
			// In a demo build the pro version row gets a different description string in place of
			// its own.
			if (TITLE_IDS[i] == R.string.help_title_pro_version && isDemo) {
				desc = getResources().getString(R.string.help_pro_amazon);

			}
			items[i] = new HelpItem(title, desc, IMAGE_IDS[i]);
		}

	}

	public void showList(boolean lm) {
		// The adapter always gets black as its colour; lm does not change it.
		int color = Color.BLACK;
		setListAdapter(new HelpItemAdapter(HelpListActivity.this, items, color));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_list);
		loadItems();
		showList(true);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Positions 0 and LAST_INDEX open ContactActivity, and 21, the heart rate zones row, opens
		// HeartRateHelpActivity; any other row toggles its expanded state in the adapter, which
		// must be the HelpItemAdapter set by showList.
		if (position == 0 || position == LAST_INDEX) {
			Intent gotoTextScreen = new Intent();
			gotoTextScreen.setClass(HelpListActivity.this, ContactActivity.class);

			startActivity(gotoTextScreen);
		} else if (position == 21) {
			Intent gotoTextScreen = new Intent();
			gotoTextScreen.setClass(HelpListActivity.this, HeartRateHelpActivity.class);

			startActivity(gotoTextScreen);
		} else {
			((HelpItemAdapter) getListAdapter()).toggleExpanded(position);
		}
		super.onListItemClick(l, v, position, id);
	}

}
