/*
 * Draws a reference chart of heart-rate zone bounds against age as stacked areas, one series per
 * entry in HeartRateZones.zonePercents, with points at ages 21, 30, 50 and 79. setChartView must
 * be called before build. build clears the view's series, resets its palette, adds the new series,
 * styles the axes and redraws.
 */
package com.braretia.android.ui.charts;

import android.graphics.Color;

import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.core.ChartAxis;
import com.soldario.aiCharts.core.Palette;
import com.soldario.aiCharts.core.SeriesPoint;
import com.soldario.aiCharts.core.SeriesCollection;
import com.soldario.aiCharts.core.Series;
import com.soldario.aiCharts.core.SeriesType;
import com.braretia.android.tracking.HeartRateZones;

public class StackedAreaChart {
	protected Series series;
	protected ChartView chartView;
	protected String seriesType="StackedArea";
	private int age;

	public StackedAreaChart(int age) {
		this.age=age;
	}

	public void build()
	{
		SeriesCollection seriesCollection = chartView.getSeries();
		seriesCollection.clear();
		chartView.getChart().setPalette(
				new Palette(chartView.getChart().getPalette().getIndex()));
		
		// each block stacked on top of the previous block
		double lastYValue21=0;
		double lastYValue30=0;
		double lastYValue50=0;
		double lastYValue79=0;
		// Each series stores only the gap between this zone's bound and the previous one, so
		// stacking restores the bound: bounds of 100 and 120 at one age become heights of 100 and
		// 20. The gaps stay non-negative only if zonePercents ascend.
		for (int i=0; i<HeartRateZones.zonePercents.length; i++)
		{
			series = new Series(i + " ", SeriesType.forName(seriesType));
			seriesCollection.add(series);
			
			double maxhr21 = HeartRateZones.estimateMaxHr(21)*(HeartRateZones.zonePercents[i]/100.0);
			series.getPoints().addPoint(new SeriesPoint(21, maxhr21 - lastYValue21));
			
			double maxhr30 = HeartRateZones.estimateMaxHr(30)*(HeartRateZones.zonePercents[i]/100.0);
			series.getPoints().addPoint(new SeriesPoint(30, maxhr30 - lastYValue30));
			
			double maxhr50 = HeartRateZones.estimateMaxHr(50)*(HeartRateZones.zonePercents[i]/100.0);
			series.getPoints().addPoint(new SeriesPoint(50, maxhr50 - lastYValue50));
			
			double maxhr79 = HeartRateZones.estimateMaxHr(79)*(HeartRateZones.zonePercents[i]/100.0);
			series.getPoints().addPoint(new SeriesPoint(79, maxhr79 - lastYValue79));

			series.setType(SeriesType.forName(seriesType));

			lastYValue79 = maxhr79;
			lastYValue50 = maxhr50;
			lastYValue30 = maxhr30;
			lastYValue21 = maxhr21;
		}
	
		// The axes are styled through the last series built, so build needs at least one zone
		// percentage.
		ChartAxis axis = series.getYAxis();
		axis.setTitle("BPM");
		axis.getLinePaint().setColor(Color.GRAY);
		axis.getLabelPaint().setColor (Color.BLACK);
		
		axis = series.getXAxis();
		axis.setTitle("Age");
		axis.getLinePaint().setColor (Color.GRAY);
		axis.getLabelPaint().setColor (Color.BLACK);
	
		chartView.invalidate();			
	}
	
	public void setChartView(ChartView chartView)
	{
		this.chartView = chartView;
	}
}
