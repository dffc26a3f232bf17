// Stand-in for the chart library's a.c, which can't be had here: a chart title.
package com.soldario.aiCharts.a;

import android.graphics.Paint;
import android.text.TextPaint;

import com.soldario.aiCharts.core.Dock;

public class c {
    public final String text;
    public Dock dock = Dock.Top;
    private final TextPaint paint = new TextPaint();

    public c(final String text) {
        this.text = text;
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    public void a(final Dock dock) {
        this.dock = dock;
    }

    public TextPaint a() {
        return this.paint;
    }
}
