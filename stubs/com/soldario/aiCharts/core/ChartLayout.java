// Stand-in for the chart library's ChartLayout, which can't be had here.
package com.soldario.aiCharts.core;

import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.layout.Anchor;

import java.util.ArrayList;

/** Where the titles and the plot go inside the chart bounds. */
public class ChartLayout {
    final Rect bounds = new Rect();
    final RectF plot = new RectF();
    final ArrayList<RectF> titles = new ArrayList<RectF>();

    /** Stacks the titles at the top, centred, and leaves the plot the room the axes do not need. */
    void update(final ChartModel model) {
        final RectF free = new RectF(this.bounds);
        this.titles.clear();
        for (final ChartTitle title : model.getTitles()) {
            final RectF rect = new RectF();
            LayoutUtils.alignRectF(free, title.getPaint().measureText(title.text), title.getPaint().getFontSpacing(), Anchor.Center, Anchor.Near, rect);
            this.titles.add(rect);
            free.top = rect.bottom;
        }
        final ChartArea area = model.getAreas().get(0);
        this.plot.set(free.left + area.getYAxis().size(), free.top + area.getYAxis().getLabelPaint().getTextSize(),
                free.right - area.getXAxis().getLabelPaint().getTextSize(), free.bottom - area.getXAxis().size());
    }
}
