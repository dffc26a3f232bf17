// Stand-in for the chart library's Dock, which can't be had here: where a chart title is docked.
package com.soldario.aiCharts.core;

public enum Dock {
    Top
}
