// Stand-in for the chart library's ChartAxisScale, which can't be had here: AxisScale under the names the app calls.
package com.soldario.aiCharts.core;

public class ChartAxisScale extends AxisScale {
    ChartAxisScale(final AxisHost host) {
        super(host);
    }

    /** Moves the visible window start. */
    public void b(final double position) {
        setPan(position);
    }

    /** The full range minimum. */
    public double b() {
        return getMin();
    }

    /** The full range maximum. */
    public double c() {
        return getMax();
    }

    /** Scales the visible span by factor around its centre. */
    public void c(final double factor) {
        zoom(factor);
    }

    public double e() {
        return getVisibleMin();
    }

    public double f() {
        return getVisibleMax();
    }

    /** The visible window span, null while unlimited. */
    public Double j() {
        return getSpan().isNaN() ? null : getSpan();
    }
}
