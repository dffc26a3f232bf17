package com.braretia.android.xml.model;

import com.braretia.android.ui.activity.stats.StatisticRow;

/**
 * A StatisticRow whose text ends with unit suffixes taken from the parsed XML. A suffix that was
 * never set prints as "null".
 */
public class SpeedMetric extends StatisticRow {

	protected String distanceUnit;
	protected String speedUnit;

    public SpeedMetric(int precision) {
        super(precision);
    }

    @Override
    public String getBestText() {
        // A personal best replaces the value text entirely. The handler fills speedUnit from
        // pbMaxPace and distanceUnit from maxPace.
        return personalBest ? "Personal Best" : formatMaximum() + " / " + speedUnit;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    @Override
    public String getAverageText() {
        return formatAverage() + " / " + distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

}
