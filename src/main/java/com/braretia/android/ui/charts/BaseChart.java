/*
 * Holds the shared setup for a single-series chart drawn in a ChartView. render wipes the view's
 * series, builds one fresh series of the type named by getSeriesName, and styles its axes from the
 * constructor flags and the subclass titles. setChartView must come before render, and render
 * before updateLabels, because both use chartView and series. The visibility flag may be set at
 * any time: it is applied at once when a view is attached and applied again at the end of each
 * render.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.core.LabelMode;
import com.soldario.aiCharts.core.ChartAxis;
import com.soldario.aiCharts.core.Palette;
import com.soldario.aiCharts.core.SeriesCollection;
import com.soldario.aiCharts.core.SeriesPoints;
import com.soldario.aiCharts.core.SeriesType;
import com.soldario.aiCharts.core.Series;

public abstract class BaseChart
{
    protected String seriesName;
    protected String title;
    protected SeriesPoints dataSet;
    protected ChartView chartView;
    protected Series series;
    protected boolean ready;
    protected int unit;
    protected int chartStyle;

    protected boolean hideLabels;
    protected boolean grayAxes;

    /**
     * Defaults to shown, and is kept so that a setVisible call made before a ChartView exists
     * still takes effect when render runs.
     */
    boolean visible=true;

    public BaseChart(Resources resources, String seriesName, String title, int unit, boolean grayAxes, int chartStyle)
    {
        // Labels are shown by default; only the longer constructor can hide the x-axis labels.
        this(resources, seriesName, title, unit, false, grayAxes, chartStyle);
    }
            
    public BaseChart(Resources resources, String seriesName, String title, int unit, boolean hideLabels, boolean grayAxes, int chartStyle)
    {
        this.resources = resources;
        this.seriesName = seriesName;
        this.title = title;
        this.unit = unit;
        this.hideLabels = hideLabels;
        this.grayAxes = grayAxes;
        this.chartStyle = chartStyle;
    }

    public abstract String getAxisTitle();

    protected Resources resources;

    public void setChartView(ChartView chartView)
    {
        this.chartView = chartView;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
        if (chartView != null) {
            if (visible) {
                chartView.setVisibility(View.VISIBLE);
            } else {
                chartView.setVisibility(View.GONE);
            }
        }
    }


    public abstract String getTitle();

    protected float density;

    public void render()
    {
        SeriesCollection seriesCollection = chartView.getSeries();
        Log.i("Chart", "seriesCollection "+seriesCollection);

        // Text sizes below are 12 scaled pixels, so they follow both the device density and the
        // user's font scale.
        density = chartView.getResources().getDisplayMetrics().scaledDensity;
        // Clearing first means repeated render calls leave exactly one series instead of stacking
        // copies.
        seriesCollection.clear();

        series = new Series("Series1", SeriesType.forName(getSeriesName()));
        seriesCollection.add(series);
        // dataSet is the point list that DistanceOrTimeChart.updateData clears and refills, so it
        // holds a value only after render.
        dataSet = series.getPoints();

        // Replaces the palette with a new one of the same index; a caller may override it
        // afterwards, as ChartPagerAdapter does for a nonzero chart style.
        chartView.getChart().setPalette(new Palette(chartView.getChart().getPalette().getIndex()));

        series.setType(SeriesType.forName(getSeriesName()));
        series.getYAxis().setTitle(getTitle());
        series.getXAxis().setTitle(getAxisTitle());

        series.getXAxis().getLabelPaint().setTextSize(12*density);
        series.getYAxis().getLabelPaint().setTextSize(12*density);

        series.getXAxis().getTitlePaint().setTextSize(12*density);

        series.getYAxis().getTitlePaint().setTextSize(12*density);
        series.getXAxis().getLabelPaint().setAntiAlias(true);
        series.getYAxis().getLabelPaint().setAntiAlias(true);

        if (hideLabels)
        {
            // Only the x-axis labels are hidden; the y-axis keeps its labels.
            series.getXAxis().setLabelMode(LabelMode.NoLabels);
        }
        
        if (grayAxes)
        {
            ChartAxis axis;
            
            axis = series.getXAxis();
            axis.getLinePaint().setColor(Color.GRAY);
            axis.getLabelPaint().setColor(Color.GRAY);
            
            axis = series.getYAxis();
            axis.getLinePaint().setColor(Color.GRAY);
            axis.getLabelPaint().setColor(Color.GRAY);
        }

        chartView.invalidate();
        ready = true;

        if (visible)
            chartView.setVisibility(View.VISIBLE);
        else
            chartView.setVisibility(View.GONE);
    }


    /**
     * Refreshes the axis titles after a scale or unit change without rebuilding the series or its
     * points; it needs a prior render.
     */
    public void updateLabels(){
        series.getYAxis().setTitle(getTitle());
        series.getXAxis().setTitle(getAxisTitle());
        chartView.invalidate();
    }

    public String getSeriesName() {
        return seriesName;
    }
    
    public int getChartStyle()
    {
        return chartStyle;
    }
}
