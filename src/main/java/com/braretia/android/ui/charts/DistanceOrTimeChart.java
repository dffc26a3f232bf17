/*
 * Turns an array of track points into chart points whose x is distance or elapsed time, leaving
 * the y value and the title to subclasses through createPoint and getTitle. populateSeries picks
 * an x scale from the last point, stores it together with the unit, refreshes the axis titles when
 * either changes, then converts each point. scaleValue and getAxisTitle both read that stored
 * scale. updateData is the usual entry point: it empties the rendered dataSet and refills it, so
 * render must already have run.
 */
package com.braretia.android.ui.charts;

import android.content.res.Resources;

import com.soldario.aiCharts.core.SeriesPoint;
import com.soldario.aiCharts.core.SeriesPoints;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Distance;

public abstract class DistanceOrTimeChart extends BaseChart
{
    protected boolean distance;
    /**
     * Scale codes are 0 seconds, 1 minutes, 2 hours, 3 raw distance labelled m, and 4 converted
     * distance unit. The value stays 0 until the first populateSeries call.
     */
    private int scale;
    
    public DistanceOrTimeChart(Resources resources, String seriesName, String title,
                    int unit, boolean grayAxes, int chartStyle) {
        super(resources, seriesName, title, unit, grayAxes, chartStyle);
    }

    /**
     * Uses the scale chosen by the last populateSeries call. For example, a time of 7200 at scale
     * 2 gives 2.0. Time is read from getDuration().
     */
    protected double scaleValue(TrackPoint tp)
    {
        double val;
        
        if (distance)
        {
            val = tp.getDistance();
            if (scale == 4) {
                // Only scale 4 converts; at scale 3 the raw distance is plotted, which matches the
                // m label in getAxisTitle.
                val = Distance.toUnit(val, unit);
            }
        }
        else
        {
            val = tp.getDuration();
            if (scale == 2) {
                val /= 3600.0;
            } else if (scale == 1) {
                val /= 60.0;
            }
        }
        
        return val;
    }

    protected abstract SeriesPoint createPoint(TrackPoint tp, double scaledValue, int unit);

    @Override
    public String getAxisTitle()
    {
        String ret;
        
        if (distance)
        {
            ret = resources.getString(R.string.chart_distance);
            ret += " (m)";
            if (scale == 4)
                ret =
                        resources.getString(R.string.chart_distance) + " (" + com.braretia.metrics.Distance.unitSymbol(unit) + ")";
        }
        else
        {
            // Minutes also use the m suffix, so the minutes label and the raw distance label share
            // it.
            ret = resources.getString(R.string.chart_time);
            ret += " (s)";
            if (scale == 2)
                ret = resources.getString(R.string.chart_time) + " (h)";
            else if (scale == 1)
                ret = resources.getString(R.string.chart_time) + " (m)";
        }

        return ret;
    }

    /**
     * The scale is taken from the last point, on the view that it holds the largest x. A null or
     * empty tps leaves points untouched. Labels are refreshed only when the scale or the unit
     * changes.
     */
    public void populateSeries(SeriesPoints points, TrackPoint[] tps, int unit)
    {
        if (tps == null)
            return;

        if (tps.length > 0)
        {
            TrackPoint tp = tps[tps.length - 1];
            boolean changed = false;

            int scale;

            if (distance)
            {
                // Unit 1 always uses the converted distance; for other units, distances above 1000
                // switch to it. A last distance of 2500 gives scale 4, and one of 800 stays at
                // scale 3.
                if (unit == 1)
                {
                    scale = 4;
                }
                else if (tp.getDistance() > 1000)
                {
                    scale = 4;
                }
                else
                {
                    scale = 3;
                }
            }
            else
            {
                // For example, a last duration of 1200 is above 300 but not above 10800, so scale
                // 1 plots minutes and 1200 becomes 20.
                if (tp.getDuration() > 3 * 3600)
                {
                    scale = 2;
                }
                else if (tp.getDuration() > 5 * 60)
                {
                    scale = 1;
                }
                else
                {
                    scale = 0;
                }
            }

            if (this.scale != scale)
            {
                this.scale = scale;
                changed = true;
            }

            // The unit field must be stored before the loop, because scaleValue reads the field
            // and not this parameter.
            if (unit != this.unit)
            {
                this.unit = unit;
                changed = true;
            }

            if (changed)
                updateLabels();

            for (int i = 0; i < tps.length; i++)
            {
                tp = tps[i];

                SeriesPoint xyval = createPoint(tp, scaleValue(tp), unit);
                // createPoint may return null to skip a point, as PaceChart does for slow samples.
                if (xyval != null)
                    points.addPoint(xyval);
            }
        }
    }

    public void setDistance(boolean distance) {
        this.distance=distance;
    }


    public void updateData(TrackPoint[] coords, int units) {
            if (chartView != null)
            {
                // Points are cleared first because populateSeries only appends; with no chartView
                // set, the call does nothing.
                dataSet.clearPoints();
                populateSeries(dataSet, coords, units);
                chartView.invalidate();
            }

    }
    
}
