/*
 * Plots speed against distance or time as a spline, with DistanceOrTimeChart supplying the x
 * values and this class converting each point's speed to the chosen unit.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Speed;

public class SpeedChart extends DistanceOrTimeChart
{
    private SpeedChart(Resources resources, int unit, boolean grayAxes, int chartStyle)
    {
        super(resources, 
                "Spline", 
                resources.getString(R.string.speed),
                unit, grayAxes, chartStyle);
    }
    
    public static DistanceOrTimeChart create(Resources resources, boolean distance, int unit, boolean grayAxes, int chartStyle)
    {
        DistanceOrTimeChart chart = new SpeedChart(resources, unit, grayAxes, chartStyle);
        chart.setDistance(distance);
        return chart;
    }
    
    @Override
    protected SeriesPoint createPoint(TrackPoint tp, double scaledValue, int units)
    {
        // Conversion uses the units passed to populateSeries, which have already been copied into
        // the unit field, so the y values agree with the suffix in getTitle.
        double y = Speed.toUnitSpeed(units, tp.getSpeed());
        return new SeriesPoint(scaledValue, y);
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.speed)
            + " (" + Speed.unitSuffix(unit) + ")";
    }

}
