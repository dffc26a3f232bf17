/*
 * Plots cadence against distance or time as a spline; create builds the chart and sets its x mode,
 * and DistanceOrTimeChart scales x and loops over the points.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;

public class CadenceChart extends DistanceOrTimeChart
{
    private CadenceChart(Resources resources, int unit, boolean grayAxes, int chartStyle)
    {
        super(resources, 
                "Spline", 
                resources.getString(R.string.cadence),
                unit, grayAxes, chartStyle);
    }
    
    public static DistanceOrTimeChart create(Resources resources, boolean distance, int unit, boolean grayAxes, int chartStyle)
    {
        DistanceOrTimeChart chart = new CadenceChart(resources, unit, grayAxes, chartStyle);
        chart.setDistance(distance);
        return chart;
    }
    
    @Override
    protected SeriesPoint createPoint(TrackPoint tp, double scaledValue, int units)
    {
        // Cadence is plotted unconverted, so the unit argument is ignored here and the title keeps
        // its fixed SPM suffix.
        return new SeriesPoint(scaledValue, tp.getCadence());
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.cadence)
            + " (SPM)";
    }


}
