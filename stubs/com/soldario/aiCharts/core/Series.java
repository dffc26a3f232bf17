// Stand-in for the chart library's Series, which can't be had here: a named series of points of one type.
package com.soldario.aiCharts.core;

/** A series seen by an axis scale; a dirty series has its axis ranges worked out again before the next draw. */
public class Series implements RenderTarget {
    boolean dirty = true;
    private final String name;
    SeriesType type;
    private final SeriesPoints data = new SeriesPoints(this);
    /** The area it is drawn in, set when it is added to the chart's series. */
    ChartArea area;
    /** Per point: the top and the base (stack below, or 0) as last fitted by the area. */
    double[] top = new double[0], base = new double[0];

    public Series(final String name, final SeriesType type) {
        this.name = name;
        this.type = type;
    }

    public void invalidate() {
        setDirty(true);
    }

    @Override
    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public void setType(final SeriesType type) {
        this.type = type;
        setDirty(true);
    }

    public SeriesPoints getPoints() {
        return this.data;
    }

    /** The x axis. */
    public ChartAxis getXAxis() {
        return this.area.getXAxis();
    }

    /** The y axis. */
    public ChartAxis getYAxis() {
        return this.area.getYAxis();
    }

    /**
     * The margin to add around the x range, Double.MAX_VALUE for none.
     * Columns get half the least x spacing, so the outer ones are drawn whole.
     */
    public double getMargin() {
        double margin = Double.MAX_VALUE;
        for (int k = 1; this.type.kind == 3 && k < this.data.size(); k++) {
            margin = Math.min(margin, Math.abs(this.data.get(k).x - this.data.get(k - 1).x) / 2);
        }
        return margin;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
