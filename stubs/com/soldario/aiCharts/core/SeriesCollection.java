// Stand-in for the chart library's SeriesCollection, which can't be had here: the series of a chart model.
package com.soldario.aiCharts.core;

import java.util.ArrayList;

public class SeriesCollection extends ArrayList<Series> {
    private final ChartModel model;

    SeriesCollection(final ChartModel model) {
        this.model = model;
    }

    /** Adds a series to the first area of the chart, on whose axes it is drawn. */
    @Override
    public boolean add(final Series series) {
        series.area = this.model.getAreas().get(0);
        series.setDirty(true);
        super.add(series);
        this.model.changed();
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        this.model.changed();
    }
}
