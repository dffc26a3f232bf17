package com.braretia.android.hr.activity;

import android.app.Activity;
import android.os.Bundle;

import com.soldario.aiCharts.ChartView;
import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.StackedAreaChart;

/**
 * Heart-rate zones help: the text and a chart of the zone bounds by age.
 */
public class HeartRateHelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heart_rate_help);
		StackedAreaChart chart = new StackedAreaChart(AppPrefs.getUserAge(this));
		chart.setChartView((ChartView) findViewById(R.id.chartView));
		chart.build();
	}
}
