// Stand-in for the chart library's bq, which can't be had here: SeriesPoint as the app calls it.
package com.soldario.aiCharts.core;

public class bq extends SeriesPoint {
    public bq(final double x, final double y) {
        super(x, y);
    }
}
