// Stand-in for the chart library's Ticks, which can't be had here.
package com.soldario.aiCharts.core;

import java.util.ArrayList;

/** Tick values of a visible axis window, in ascending order. */
public abstract class Ticks {
    final ArrayList<Double> values = new ArrayList<Double>();
}
