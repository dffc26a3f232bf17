// Stand-in for the chart library's SeriesType, which can't be had here: the series types and how each is drawn.
package com.soldario.aiCharts.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Arrays;

public class SeriesType {
    private static final String[] NAMES = { "Spline", "SplineArea", "StackedArea", "Column" };
    /** 0 smooth line, 1 smooth line filled down to the plot bottom, 2 band stacked on the series before, 3 columns. */
    public final int kind;

    private SeriesType(final int kind) {
        this.kind = kind;
    }

    /** The series type of the given name. */
    public static SeriesType forName(final String name) {
        final int kind = Arrays.asList(NAMES).indexOf(name);
        if (kind < 0) {
            throw new IllegalArgumentException(name);
        }
        return new SeriesType(kind);
    }

    /** Draws the points (xs, ys) in pixels; bs holds each point's base (the stack below, or y 0). */
    public void draw(final Canvas canvas, final float[] xs, final float[] ys, final float[] bs, final RectF plot, final int color) {
        final int n = xs.length;
        if (n == 0) {
            return;
        }
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (this.kind == 3) {
            float width = plot.width() / 3;
            for (int k = 1; k < n; k++) {
                width = Math.min(width, Math.abs(xs[k] - xs[k - 1]));
            }
            width *= 0.35f;
            for (int k = 0; k < n; k++) {
                canvas.drawRect(xs[k] - width, Math.min(ys[k], bs[k]), xs[k] + width, Math.max(ys[k], bs[k]), paint);
            }
            return;
        }
        final Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int k = 1; k < n; k++) {
            if (this.kind == 2) {
                path.lineTo(xs[k], ys[k]);
            } else {
                // Catmull-Rom through the points
                final int a = Math.max(k - 2, 0), d = Math.min(k + 1, n - 1);
                path.cubicTo(xs[k - 1] + (xs[k] - xs[a]) / 6, ys[k - 1] + (ys[k] - ys[a]) / 6,
                        xs[k] - (xs[d] - xs[k - 1]) / 6, ys[k] - (ys[d] - ys[k - 1]) / 6, xs[k], ys[k]);
            }
        }
        if (this.kind != 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawPath(path, paint);
        }
        if (this.kind != 0) {
            for (int k = n - 1; k >= 0; k--) {
                path.lineTo(xs[k], this.kind == 1 ? plot.bottom : bs[k]);
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            if (this.kind == 1) {
                paint.setAlpha(96);
            }
            canvas.drawPath(path, paint);
        }
    }
}
