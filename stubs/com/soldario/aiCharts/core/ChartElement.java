// Stand-in for the chart library's ChartElement, which can't be had here.
package com.soldario.aiCharts.core;

interface ChartElement {
    /** The key of the name property. */
    String NAME = "Name";

    boolean isShared();
}
