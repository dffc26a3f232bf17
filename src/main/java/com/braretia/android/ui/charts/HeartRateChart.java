/*
 * Plots heart rate against distance or time as a spline through DistanceOrTimeChart, which
 * supplies the x values. Only the y reading and the title are defined here, and create is the
 * single way to build one.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;

public class HeartRateChart extends DistanceOrTimeChart
{

    private HeartRateChart(Resources resources, int unit, boolean grayAxes, int chartStyle)
    {
        super(resources, 
                "Spline", 
                resources.getString(R.string.heart_rate), 
                unit, grayAxes, chartStyle);
    }
    
    public static DistanceOrTimeChart create(Resources resources, boolean distance, int unit, boolean grayAxes, int chartStyle)
    {
        DistanceOrTimeChart chart = new HeartRateChart(resources, unit, grayAxes, chartStyle);
        chart.setDistance(distance);
        return chart;
    }
    
    @Override
    protected SeriesPoint createPoint(TrackPoint tp, double scaledValue, int units)
    {
        // Heart rate goes in unconverted, so the unit argument is unused and the title stays BPM.
        return new SeriesPoint(scaledValue, tp.getHeartRate());
    }

    @Override
    public String getTitle()
    {
        String title = 
                resources.getString(R.string.heart_rate)
                + " (BPM)";
        return title;
    }
}
