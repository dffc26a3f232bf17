// Stand-in for the chart library's SeriesPoints, which can't be had here: the point list of a series.
package com.soldario.aiCharts.core;

import java.util.ArrayList;
import java.util.Date;

public class SeriesPoints extends ArrayList<SeriesPoint> {
    private final RenderTarget series;
    /** True when x holds times in ms. */
    public boolean date;

    public SeriesPoints(final RenderTarget series) {
        this.series = series;
    }

    /** Adds a point. */
    public void addPoint(final SeriesPoint point) {
        add(point);
        this.series.setDirty(true);
    }

    /** Removes all points. */
    public void clearPoints() {
        clear();
        this.date = false;
        this.series.setDirty(true);
    }

    /** Adds a point at time x with y = values[0]. */
    public void addPoint(final Date x, final double[] values) {
        this.date = true;
        addPoint(new SeriesPoint(x.getTime(), values[0]));
    }
}
