// Stand-in for the chart library's Series, which can't be had here.
package com.soldario.aiCharts.core;

/** A series seen by an axis scale; a dirty series has its axis ranges worked out again before the next draw. */
public abstract class Series implements RenderTarget {
    boolean dirty = true;

    public void invalidate() {
        setDirty(true);
    }

    @Override
    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    /** The margin to add around the x range, Double.MAX_VALUE for none. */
    public abstract double getMargin();
}
