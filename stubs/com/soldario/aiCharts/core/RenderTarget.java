// Stand-in for the chart library's RenderTarget, which can't be had here.
package com.soldario.aiCharts.core;

/** Something whose drawn state must be worked out again once it is dirty. */
public interface RenderTarget {
    void setDirty(boolean dirty);
}
