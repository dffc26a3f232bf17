// Stand-in for the chart library's LinearTicks, which can't be had here.
package com.soldario.aiCharts.core;

/** The multiples of step within [min, max]; none for a step of zero or less. */
public class LinearTicks extends Ticks {
    public LinearTicks(final double min, final double max, final double step) {
        if (step > 0) {
            for (long k = (long) Math.ceil(min / step - 1e-9); k * step <= max + step * 1e-9; k++) {
                this.values.add(k * step);
            }
        }
    }
}
