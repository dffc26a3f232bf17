// Stand-in for the chart library's ChartAxis, which can't be had here: a chart axis with its scale, title, labels and line.
package com.soldario.aiCharts.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * An axis of a chart area: fit passes the data range to the scale only when the range or value
 * type changed, and the setters report changes through the area's model. Tick labels show a date
 * or a time on date axes, chosen by the scale's unit; otherwise they are numbers with fraction
 * digits taken from the step (a step of 0.5 gives two). size gives the room the labels and title
 * need beside the plot, and draw uses it to place the title, rotated on the vertical axis.
 */
public class ChartAxis implements AxisHost, TitleHolder {
    private static final float PAD = 4;
    private final ChartArea area;
    private final boolean vertical;
    private final ChartAxisScale scale = new ChartAxisScale(this);
    private final TextPaint labels = new TextPaint();
    private final TextPaint titlePaint = new TextPaint();
    private final Paint line = new Paint();
    private String title;
    private LabelMode mode = LabelMode.RangeLabels;
    private int valueType;
    private double lo = Double.NaN, hi = Double.NaN;

    ChartAxis(final ChartArea area, final boolean vertical) {
        this.area = area;
        this.vertical = vertical;
        this.titlePaint.setTextAlign(Paint.Align.CENTER);
        this.labels.setTextAlign(vertical ? Paint.Align.RIGHT : Paint.Align.CENTER);
    }

    public ChartAxisScale getScale() {
        return this.scale;
    }

    /** Sets the label mode; NoLabels hides the tick labels. */
    public void setLabelMode(final LabelMode mode) {
        this.mode = mode;
        notifyChanged();
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
        notifyChanged();
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /** The label paint. */
    public TextPaint getLabelPaint() {
        return this.labels;
    }

    /** The title paint. */
    public TextPaint getTitlePaint() {
        return this.titlePaint;
    }

    /** The paint of the axis line and ticks. */
    public Paint getLinePaint() {
        return this.line;
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    @Override
    public Series getSeries() {
        final SeriesCollection series = this.area.model.getSeries();
        return series.isEmpty() ? null : series.get(0);
    }

    @Override
    public void notifyChanged() {
        this.area.model.changed();
    }

    @Override
    public boolean useSeriesMargin() {
        return !this.vertical && getSeries() != null;
    }

    /** Gives the scale the data range, only when it or the value type changed (setRange always notifies). */
    void fit(final double min, final double max, final int type) {
        if (min != this.lo || max != this.hi || type != this.valueType) {
            this.lo = min;
            this.hi = max;
            this.valueType = type;
            this.scale.setRange(min, max);
        }
    }

    private String label(final double value) {
        if (this.valueType == DATE_TIME) {
            return (this.scale.getUnit().ordinal() <= TimeUnit.Days.ordinal() ? DateFormat.getDateInstance(DateFormat.SHORT)
                    : DateFormat.getTimeInstance(DateFormat.SHORT)).format(new Date((long) value));
        }
        final NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(Math.max(0, 1 - (int) Math.floor(Math.log10(this.scale.getStep()))));
        return format.format(value);
    }

    /** The room the labels and the title need beside the plot. */
    float size() {
        float labelSize = 0;
        if (this.mode != LabelMode.NoLabels) {
            labelSize = this.labels.getFontSpacing();
            for (final double value : this.scale.createTicks().values) {
                labelSize = this.vertical ? Math.max(labelSize, this.labels.measureText(label(value))) : labelSize;
            }
        }
        return labelSize + (this.title == null ? 0 : this.titlePaint.getFontSpacing()) + 3 * PAD;
    }

    /** Draws the line, ticks, labels and title at the left (y) or bottom (x) of the plot. */
    void draw(final Canvas canvas, final RectF plot) {
        for (final double value : this.scale.createTicks().values) {
            final float at = (float) this.scale.toPixels(value);
            final String text = this.mode == LabelMode.NoLabels ? "" : label(value);
            if (this.vertical) {
                final float y = plot.bottom - at * plot.height();
                canvas.drawLine(plot.left - PAD, y, plot.left, y, this.line);
                canvas.drawText(text, plot.left - 2 * PAD, y + this.labels.getTextSize() / 3, this.labels);
            } else {
                final float x = plot.left + at * plot.width();
                canvas.drawLine(x, plot.bottom, x, plot.bottom + PAD, this.line);
                canvas.drawText(text, x, plot.bottom + 2 * PAD + this.labels.getTextSize(), this.labels);
            }
        }
        if (this.vertical) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, this.line);
        } else {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, this.line);
        }
        if (this.title != null) {
            if (this.vertical) {
                final float x = plot.left - size() + PAD - this.titlePaint.ascent();
                canvas.save();
                canvas.rotate(-90, x, plot.centerY());
                canvas.drawText(this.title, x, plot.centerY(), this.titlePaint);
                canvas.restore();
            } else {
                canvas.drawText(this.title, plot.centerX(), plot.bottom + size() - PAD - this.titlePaint.descent(), this.titlePaint);
            }
        }
    }
}
