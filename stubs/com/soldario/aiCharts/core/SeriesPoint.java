// Stand-in for the chart library's SeriesPoint, which can't be had here.
package com.soldario.aiCharts.core;

/** One (x, y) point of a series. */
public class SeriesPoint {
    public final double x;
    public final double y;

    public SeriesPoint(final double x, final double y) {
        this.x = x;
        this.y = y;
    }
}
