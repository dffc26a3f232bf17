/*
 * A StatisticRow whose texts pair the formatted maximum with a best value, and the formatted
 * average with a target value, both formatted as distances at the row's precision.
 */
package com.braretia.android.xml.model;

import com.braretia.android.ui.activity.stats.StatisticRow;
import com.braretia.metrics.Distance;

public class BestStat extends StatisticRow
{
	protected double bestValue;
	protected double targetValue;
	
	public BestStat(int precision) {
		super(precision);
	}

	@Override
	public String getBestText() {
		// When personalBest is set, the fixed text replaces the maximum and best pair.
		if(personalBest)
			return "Personal Best";
		else
			return formatMaximum() + " / " + Distance.formatDistance(bestValue, precision);
	}

	@Override
	public void setLabel(String label) {
		this.label = label;		
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getAverageText() {
		return formatAverage() + " / " + Distance.formatDistance(targetValue, precision);
	}

	public void setBestValue(double bestValue) {
		this.bestValue = bestValue;
	}

	public void setTargetValue(double targetValue) {
		this.targetValue = targetValue;
	}
}
