// Stand-in for the chart library's AxisMath, which can't be had here.
package com.soldario.aiCharts.core;

public class AxisMath {
    /** The largest multiple of step not above value. */
    static double roundDown(final double value, final double step) {
        return Math.floor(value / step) * step;
    }

    /** The smallest multiple of step not below value. */
    static double roundUp(final double value, final double step) {
        return Math.ceil(value / step) * step;
    }

    /** Clamps value into [min, max]. */
    public static double clamp(final double value, final double min, final double max) {
        return Math.max(min, Math.min(max, value));
    }
}
