// Stand-in for the chart library's AxisHost, which can't be had here.
package com.soldario.aiCharts.core;

/** The axis as its scale sees it. */
public interface AxisHost {
    /** Value type of an axis whose values are times in ms. */
    int DATE_TIME = 1;

    int getValueType();

    Series getSeries();

    void notifyChanged();

    boolean useSeriesMargin();
}
