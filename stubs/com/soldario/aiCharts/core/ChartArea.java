// Stand-in for the chart library's ChartArea, which can't be had here: a chart area (plot) with its x and y axes.
package com.soldario.aiCharts.core;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Arrays;

public class ChartArea {
    final ChartModel model;
    private final ChartAxis x = new ChartAxis(this, false);
    private final ChartAxis y = new ChartAxis(this, true);
    private int fitted = -1;

    ChartArea(final ChartModel model) {
        this.model = model;
    }

    public ChartAxis getXAxis() {
        return this.x;
    }

    public ChartAxis getYAxis() {
        return this.y;
    }

    /**
     * Once a series changed: works out each point's top and base (StackedArea series pile up, point by point)
     * and gives the axes the data range. Columns and stacked areas keep their base (0) in range.
     */
    void fit() {
        boolean dirty = this.model.getSeries().size() != this.fitted;
        for (final Series s : this.model.getSeries()) {
            dirty |= s.dirty;
        }
        if (!dirty) {
            return;
        }
        this.fitted = this.model.getSeries().size();
        double x0 = Double.MAX_VALUE, x1 = -x0, y0 = x0, y1 = -x0;
        boolean date = false;
        double[] stack = new double[0];
        for (final Series s : this.model.getSeries()) {
            final SeriesPoints data = s.getPoints();
            final int n = data.size();
            final boolean stacked = s.type.kind == 2;
            s.top = new double[n];
            s.base = new double[n];
            stack = stacked && stack.length < n ? Arrays.copyOf(stack, n) : stack;
            for (int k = 0; k < n; k++) {
                if (stacked) {
                    s.base[k] = stack[k];
                    stack[k] += data.get(k).y;
                }
                s.top[k] = s.base[k] + data.get(k).y;
                x0 = Math.min(x0, data.get(k).x);
                x1 = Math.max(x1, data.get(k).x);
                y0 = Math.min(y0, s.type.kind >= 2 ? Math.min(s.top[k], s.base[k]) : s.top[k]);
                y1 = Math.max(y1, s.type.kind >= 2 ? Math.max(s.top[k], s.base[k]) : s.top[k]);
            }
            date |= data.date;
            s.setDirty(false);
        }
        if (x0 > x1) {
            x0 = x1 = y0 = y1 = 0;
        }
        this.x.fit(x0, x1, date ? AxisHost.DATE_TIME : 0);
        this.y.fit(y0, y1, 0);
    }

    /** Draws the series in palette colours inside plot, then the axes around it. */
    void draw(final Canvas canvas, final RectF plot) {
        canvas.save();
        canvas.clipRect(plot);
        int i = 0;
        for (final Series s : this.model.getSeries()) {
            final SeriesPoints data = s.getPoints();
            final int n = Math.min(data.size(), s.top.length);
            final float[] xs = new float[n], ys = new float[n], bs = new float[n];
            for (int k = 0; k < n; k++) {
                xs[k] = plot.left + (float) this.x.getScale().toPixels(data.get(k).x) * plot.width();
                ys[k] = plot.bottom - (float) this.y.getScale().toPixels(s.top[k]) * plot.height();
                bs[k] = plot.bottom - (float) this.y.getScale().toPixels(s.base[k]) * plot.height();
            }
            s.type.draw(canvas, xs, ys, bs, plot, this.model.getPalette().color(i++));
        }
        canvas.restore();
        this.x.draw(canvas, plot);
        this.y.draw(canvas, plot);
    }
}
