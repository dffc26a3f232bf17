// Stand-in for the chart library's ChangeListener, which can't be had here.
package com.soldario.aiCharts.core;

/** Told of every change of a chart model. */
public interface ChangeListener {
    void onChanged();
}
