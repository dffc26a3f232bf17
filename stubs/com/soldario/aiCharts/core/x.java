// Stand-in for the chart library's x, which can't be had here: AxisMath as the app calls it.
package com.soldario.aiCharts.core;

public class x extends AxisMath {
    /** Clamps value into [min, max]. */
    public static double a(final double value, final double min, final double max) {
        return clamp(value, min, max);
    }
}
