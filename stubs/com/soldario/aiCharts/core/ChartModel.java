// Stand-in for the chart library's ChartModel, which can't be had here.
package com.soldario.aiCharts.core;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

/** A chart: titles, one area with its axes, the series and the palette; tells its listeners of each change. */
public class ChartModel {
    private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private final SeriesCollection series = new SeriesCollection(this);
    private final ArrayList<ChartArea> areas = new ArrayList<ChartArea>();
    private final ArrayList<ChartTitle> titles = new ArrayList<ChartTitle>();
    private final ChartLayout layout = new ChartLayout();
    private final LicenseWatermark watermark;
    private Palette palette = new Palette(0);
    private boolean drawing;

    public ChartModel() {
        this(null, null);
    }

    /**
     * The chart definition in parser is not read (its format is not known here). No licence can be read here
     * either, so the watermark tells that the licence file is invalid or missing.
     */
    public ChartModel(final Resources resources, final XmlResourceParser parser) {
        this.areas.add(new ChartArea(this));
        this.watermark = LicenseWatermark.fromLicense(null);
    }

    public void addListener(final ChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(final ChangeListener listener) {
        this.listeners.remove(listener);
    }

    /** Tells the listeners of a change; changes made while drawing are drawn already. */
    void changed() {
        for (int i = 0; !this.drawing && i < this.listeners.size(); i++) {
            this.listeners.get(i).onChanged();
        }
    }

    public ChartLayout getLayout() {
        return this.layout;
    }

    public void setBounds(final int left, final int top, final int right, final int bottom) {
        this.layout.bounds.set(left, top, right, bottom);
    }

    /** Draws the titles, the area with its series and axes, then the licence watermark over it all. */
    public void draw(final Canvas canvas) {
        this.drawing = true;
        try {
            this.areas.get(0).fit();
            this.layout.update(this);
            for (int i = 0; i < this.titles.size(); i++) {
                final ChartTitle title = this.titles.get(i);
                final RectF rect = this.layout.titles.get(i);
                canvas.drawText(title.text, rect.centerX(), rect.bottom - title.getPaint().descent(), title.getPaint());
            }
            this.areas.get(0).draw(canvas, this.layout.plot);
            if (this.watermark != null) {
                this.watermark.draw(canvas, this.layout.bounds);
            }
        } finally {
            this.drawing = false;
        }
    }

    /** Sets the palette. */
    public void setPalette(final Palette palette) {
        this.palette = palette;
        changed();
    }

    public Palette getPalette() {
        return this.palette;
    }

    /** The chart areas. */
    public ArrayList<ChartArea> getAreas() {
        return this.areas;
    }

    /** The chart titles. */
    public ArrayList<ChartTitle> getTitles() {
        return this.titles;
    }

    public SeriesCollection getSeries() {
        return this.series;
    }
}
