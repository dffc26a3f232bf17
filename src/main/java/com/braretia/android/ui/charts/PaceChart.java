/*
 * Plots pace against distance or time as a spline, with DistanceOrTimeChart scaling x and this
 * class turning each point's speed into minutes per distance unit.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Distance;

public class PaceChart extends DistanceOrTimeChart
{
    private PaceChart(Resources resources, int unit, boolean grayAxes, int chartStyle)
    {
        super(resources, 
                "Spline", 
                resources.getString(R.string.pace),
                unit, grayAxes, chartStyle);
    }
    
    public static DistanceOrTimeChart create(Resources resources, boolean distance, int unit, boolean grayAxes, int chartStyle)
    {
        DistanceOrTimeChart chart = new PaceChart(resources, unit, grayAxes, chartStyle);
        chart.setDistance(distance);
        return chart;
    }
    
    @Override
    protected SeriesPoint createPoint(TrackPoint tp, double scaledValue, int units)
    {
        double pace = com.braretia.metrics.PaceFormatter.toPaceSeconds(units, tp.getSpeed());
        // Dividing by 60 gives the minutes that the title's "min per" label promises.
        pace = pace/60;

        // Speeds under 1.0 yield null, and populateSeries skips null points, so those samples are
        // not drawn even though their pace was already computed.
        if (tp.getSpeed()<1.0)
        {
            return null;
        }

        return new SeriesPoint(scaledValue, pace);
    }

    @Override
    public String getTitle()
    {
        return resources.getString(R.string.pace)
                + " (min per " + Distance.unitSymbol(unit) + ")";
    }
}
