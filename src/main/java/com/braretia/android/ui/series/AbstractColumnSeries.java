/*
 * Base for column charts that show one value per day, week or month ending today; subclasses
 * choose how a Measurement becomes a plotted value and the unit label. setData loads points,
 * period and maximum from a MetricDescriptor, dates them backwards from now, and replaces the
 * chart title.
 */
package com.braretia.android.ui.series;

import android.content.res.Resources;

import com.soldario.aiCharts.core.ChartTitle;
import com.soldario.aiCharts.core.Dock;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.BaseChart;
import com.braretia.android.xml.model.Measurement;
import com.braretia.android.xml.model.MetricDescriptor;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class AbstractColumnSeries extends BaseChart {

	/**
	 * The descriptor's maximum value, kept for subclasses that pick a display unit from it.
	 */
	protected double totalSeconds = 0f;
	protected String period = "day";

	public AbstractColumnSeries(Resources res, String id, int unit,
			boolean grayAxes, int colorIndex) {
		super(res, "Column", id, unit, true, grayAxes, colorIndex);
	}

	protected abstract double extractValue(Measurement m, int unit);

	@Override
	public String getAxisTitle() {
		// Any period other than week or month gets the day label.
		String axis = resources.getString(R.string.last_15_days);
		if (period.equals("week")) {
			axis = resources.getString(R.string.last_15_weeks);
		} else if (period.equals("month")) {
			axis = resources.getString(R.string.last_15_months);
		}
		return axis;
	}

	/**
	 * Points are taken as oldest first, so the last point is dated today and each earlier one a
	 * step further back. A period of "week" or "month" sets the step; any other period steps by
	 * day.
	 */
	public void setData(MetricDescriptor md) {

		Collection<Measurement> points = md.getPoints();
		totalSeconds = md.getMaxValue();
		period = md.getPeriod();

		// The title code below uses chartView without a check, so setData needs it set.
		if (chartView != null) {
			dataSet.clearPoints();
		}

		Measurement[] data = points.toArray(new Measurement[] {});
		int field = Calendar.DAY_OF_YEAR;
		if (period.equals("week")) {
			field = Calendar.WEEK_OF_YEAR;

		} else if (period.equals("month")) {
			field = Calendar.MONTH;

		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		// Walk back from today, one period per data point

		for (int i = data.length - 1; i >= 0; i--) {
			dataSet.addPoint(gc.getTime(), new double[] { extractValue(data[i], unit) });
			gc.add(field, -1);
		}

		ChartTitle title = new ChartTitle(
				md.getTitle() + " " + md.getUnit());
		title.setDock(Dock.Top);

		title.getPaint().setTextSize(12f * density);
		title.getPaint().setAntiAlias(true);
		// Clearing first keeps repeated setData calls from stacking titles.
		chartView.getChart().getTitles().clear();
		chartView.getChart().getTitles().add(title);
		updateLabels();
	}

	public abstract String getUnit();
	

	@Override
	public final String getTitle() {
		return getUnit();
	}

}
