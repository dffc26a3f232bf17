// Stand-in for the chart library's ChartTitle, which can't be had here: a chart title.
package com.soldario.aiCharts.core;

import android.graphics.Paint;
import android.text.TextPaint;

public class ChartTitle {
    public final String text;
    public Dock dock = Dock.Top;
    private final TextPaint paint = new TextPaint();

    public ChartTitle(final String text) {
        this.text = text;
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDock(final Dock dock) {
        this.dock = dock;
    }

    public TextPaint getPaint() {
        return this.paint;
    }
}
