// Stand-in for the chart library's ChartAxisScale, which can't be had here: the AxisScale of a chart axis.
package com.soldario.aiCharts.core;

public class ChartAxisScale extends AxisScale {
    ChartAxisScale(final AxisHost host) {
        super(host);
    }

    /** The visible window span, null while unlimited. */
    public Double getVisibleSpan() {
        return getSpan().isNaN() ? null : getSpan();
    }
}
