/*
 * Plots skin temperature against distance or time as a spline, relying on DistanceOrTimeChart for
 * x scaling and the point loop; create sets the x mode, because the constructor is private.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;

public class SkinTemperatureChart extends DistanceOrTimeChart
{
    private SkinTemperatureChart(Resources resources, int unit, boolean grayAxes, int chartStyle, String skinTempLabel)
    {
        super(resources, 
                "Spline", 
                resources.getString(R.string.skin_temperature),
                unit, grayAxes, chartStyle);
    }
    
    public static DistanceOrTimeChart create(Resources resources, boolean distance, int unit, boolean grayAxes, int chartStyle)
    {
        String skinTempLabel = resources.getString(R.string.skin_temp_chart);
        DistanceOrTimeChart chart = new SkinTemperatureChart(resources, unit, grayAxes, chartStyle, skinTempLabel);
        chart.setDistance(distance);
        return chart;
    }

    @Override
    protected SeriesPoint createPoint(TrackPoint tp, double scaledValue, int units)
    {
        // The reading is plotted unconverted; the unit argument is not used, and the title carries
        // no unit suffix.
        return new SeriesPoint(scaledValue, tp.getSkinTemperature());
    }

    @Override
    public String getTitle()
    {
        String title = resources.getString(R.string.skin_temperature);
        return title;
    }


}
