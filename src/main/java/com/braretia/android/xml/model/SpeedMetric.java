package com.braretia.android.xml.model;

import com.braretia.android.ui.activity.stats.StatisticRow;

/**
 * A StatisticRow whose text ends with pace suffixes taken from the parsed XML. A suffix that was
 * never set prints as "null".
 */
public class SpeedMetric extends StatisticRow {

	protected String maxPace;
	protected String pbMaxPace;

    public SpeedMetric(int precision) {
        super(precision);
    }

    @Override
    public String getBestText() {
        // A personal best replaces the value text entirely.
        return personalBest ? "Personal Best" : formatMaximum() + " / " + pbMaxPace;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setPbMaxPace(String pbMaxPace) {
        this.pbMaxPace = pbMaxPace;
    }

    @Override
    public String getAverageText() {
        return formatAverage() + " / " + maxPace;
    }

    public void setMaxPace(String maxPace) {
        this.maxPace = maxPace;
    }

}
