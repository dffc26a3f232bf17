/*
 * Lists the chart kinds as three tables of eight entries each, aligned by index: chartKeys[i]
 * names a chart, chartTitleIds[i] its title string resource and chartIconIds[i] its drawable. An
 * instance collects ActivityMetric entries in the order they are added.
 */
package com.braretia.android.xml.model;

import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;
import java.util.Collection;

public class ChartCatalog {

	/**
	 * Entries match the two resource tables only by position, so reordering one table means
	 * reordering the others the same way.
	 */
	public static String[] chartKeys = new String[] {
		"charts",
		"recentlyAdded",
		"maxSpeed",
		"mostViewed",
		"maxAltitude",
		"maxDistance",
		"maxDuration",
		"maxHeartRate"
	};

	public static final int[] chartTitleIds = new int[] {
		R.string.meta_charts,
		R.string.meta_recently_added,
		R.string.meta_max_speed,
		R.string.meta_most_viewed,
		R.string.meta_max_altitude,
		R.string.meta_max_distance,
		R.string.meta_max_duration,
		R.string.meta_max_heart_rate
	};
	
	public static final int[] chartIconIds = new int[] {
		R.drawable.general,
		R.drawable.recently_added,
		R.drawable.max_speed,
		R.drawable.most_viewed,
		R.drawable.max_altitude,
		R.drawable.max_distance,
		R.drawable.max_time,
		R.drawable.max_heart_rate
	};

	protected Collection charts;
	
	public ChartCatalog() {
		charts = new ArrayList();
	}
	
	public Collection getCharts() {
		return charts;
	}

	public void addChart(ActivityMetric chart) {
		charts.add(chart);
	}

}
