// Stand-in for the chart library's Anchor, which can't be had here.
package com.soldario.aiCharts.layout;

/** Alignment; LayoutUtils reads the ordinals 0, 1, 2 as near, centre, far. */
public enum Anchor {
    Near, Center, Far
}
