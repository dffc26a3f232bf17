/*
 * Plots breathing rate against distance or time as a spline, with DistanceOrTimeChart handling x
 * scaling and the point loop; create is the only way to build one, since the constructor is
 * private.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;

public class BreathingRateChart extends DistanceOrTimeChart
{
    private BreathingRateChart(Resources resources, int unit, boolean grayAxes, int chartStyle)
    {
        super(resources, 
                "Spline", 
                resources.getString(R.string.breathing_rate),
                unit, grayAxes, chartStyle);
    }
    
    public static DistanceOrTimeChart create(Resources resources, boolean distance, int unit, boolean grayAxes, int chartStyle)
    {
        DistanceOrTimeChart chart = new BreathingRateChart(resources, unit, grayAxes, chartStyle);
        chart.setDistance(distance);
        return chart;
    }
    
    @Override
    protected SeriesPoint createPoint(TrackPoint tp, double scaledValue, int units)
    {
        // The rate is plotted as stored, with no unit conversion, which is why the title suffix is
        // fixed.
        return new SeriesPoint(scaledValue, tp.getBreathingRate());
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.breathing_rate)
            + " (BPM)";
    }


}
