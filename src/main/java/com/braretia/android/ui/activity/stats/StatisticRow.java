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
    protected boolean personalBest;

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

    /**
     * A personal best also marks the row active, which is how PerformanceAdapter shows it.
     */
    public void setPersonalBest(boolean personalBest) {
        this.personalBest = personalBest;
        setActive(personalBest);
    }

    /**
     * The score, 0 to 10, is kept as the code: PerformanceAdapter shows that many stars.
     */
    public void setScore(int score) {
        setCode(score);
    }

    public abstract String getLabel();

    public abstract String getBestText();

    public abstract String getAverageText();

    // PerformanceAdapter reads a row as label (username), this track (password) and best (token).
    public String getUsername() {
        return getLabel();
    }

    public String getPassword() {
        return getAverageText();
    }

    public String getToken() {
        return getBestText();
    }
}
