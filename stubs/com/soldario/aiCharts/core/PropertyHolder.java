// Stand-in for the chart library's PropertyHolder, which can't be had here.
package com.soldario.aiCharts.core;

interface PropertyHolder {
    ChartElement getElement();

    Object getProperty(Object key);
}
