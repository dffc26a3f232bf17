package com.braretia.android.ui.activity.stats;

import com.braretia.android.AbstractCredentials;
import com.braretia.android.xml.model.EncodedTrack;
import com.braretia.metrics.Speed;

/**
 * Base for a statistic line with a maximum and an average. Both are formatted with the same
 * precision.
 */
public abstract class StatisticRow extends AbstractCredentials {
    protected int precision;
    protected double maximum;
    protected double average;
    protected EncodedTrack source;
    protected String label;

    /**
     * precision is fixed here and used by both format methods.
     */
    public StatisticRow(int precision) {
        this.precision = precision;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setSource(EncodedTrack source) {
        this.source = source;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * maximum and average stay 0.0 until they are set, so an unset row formats zero.
     */
    public String formatMaximum() {
        return Speed.formatWithUnit(this.maximum, this.precision);
    }

    public String formatAverage() {
        return Speed.formatWithUnit(this.average, this.precision);
    }
}
