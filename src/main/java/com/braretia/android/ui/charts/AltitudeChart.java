/*
 * Plots altitude against distance or elapsed time as a filled spline area. DistanceOrTimeChart
 * handles the x-axis scaling and the point loop, and this class supplies only the y value and the
 * title; instances come from create, which also sets the x mode, because the constructor is
 * private.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.AltitudeUnits;

public class AltitudeChart extends DistanceOrTimeChart
{
    private AltitudeChart(Resources resources, int unit, boolean grayAxes, int chartStyle)
    {
        super(resources, 
                "SplineArea", 
                resources.getString(R.string.altitude), 
                unit, grayAxes, chartStyle);
    }
    
    public static DistanceOrTimeChart create(Resources resources, boolean distance, int unit, boolean grayAxes, int chartStyle)
    {
        DistanceOrTimeChart model = new AltitudeChart(resources, unit, grayAxes, chartStyle);
        model.setDistance(distance);
        return model;
    }
    
    @Override
    protected SeriesPoint createPoint(TrackPoint tp, double scaledValue, int units)
    {
        // The raw altitude is converted with the units passed into populateSeries. By this point
        // those equal the unit field, so the points match the unit symbol shown by getTitle.
        double y = AltitudeUnits.toUnit(units, tp.getAltitude());
        return new SeriesPoint(scaledValue, y);
    }

    @Override
    public String getTitle()
    {
        String title = 
                resources.getString(R.string.altitude)
                + " (" + AltitudeUnits.unitSymbol(unit) + ")";
        return title;
    }
}
