package com.braretia.android.xml.model;

import com.braretia.metrics.AltitudeUnits;
import com.braretia.metrics.Distance;
import com.braretia.metrics.PaceFormatter;
import com.braretia.metrics.Speed;

/**
 * A metric that formats values with its own unit system. unitSystem is 0 and the numeric fields
 * are zero until they are set.
 */
public class ActivityMetric {
	
	protected String unit;
	protected String metricName;
	protected int unitSystem;
	protected int score;
	protected String duration;
	protected String maxPace;
	protected int maxDistance;
	protected String rank;
	protected String description;
	protected String subtitle;
	protected String label;
	
	protected double maxSpeed;
	
	protected String pace;
	protected String pace2;
	protected String pbMaxPace;
	
	protected double pbMaxSpeed;
	protected String pbMaxDistance;
	protected double pbSpeed;

	protected String note;
	
	public ActivityMetric() {
	}
	
	public String getPbMaxSpeedText() {
		return Distance.formatDistance(pbMaxSpeed, unitSystem);
	}
	
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public void setPbSpeed(double pbSpeed) {
		this.pbSpeed = pbSpeed;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getMaxDistanceText() {
		return AltitudeUnits.formatAltitude(maxDistance, unitSystem);
	}

	/**
	 * The code string is converted the same way as in ActivityDetail.setUnits, so both classes share
	 * one unit numbering.
	 */
	public void setUnitSystem(String units) {
		this.unitSystem = Speed.unitFromCode(units);
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	public String getMaxSpeedText() {
		return Speed.formatWithUnit(maxSpeed, unitSystem);
	}

	public void setMaxPace(String maxPace) {
		this.maxPace = maxPace;
	}

	public void setPbMaxSpeed(double pbMaxSpeed) {
		this.pbMaxSpeed = pbMaxSpeed;
	}

	public String getPbSpeedText() {
		return Speed.formatWithUnit(pbSpeed, unitSystem);
	}

	public void setPbMaxPace(String pbMaxPace) {
		this.pbMaxPace = pbMaxPace;
	}

	/**
	 * The pace comes from pbSpeed, so setPbSpeed must run first or the pace is formatted from 0.0.
	 */
	public String getPbPaceText() {
		return PaceFormatter.formatPace(unitSystem, pbSpeed);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getScore() {
		return score;
	}
	
	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getMetricName() {
		return metricName;
	}
	
	public void setPace(String pace) {
		this.pace = pace;
	}

	public String getMaxPace() {
		return maxPace;
	}

	public String getPbMaxPace() {
		return pbMaxPace;
	}

	public void setPace2(String locale) {
		this.pace2 = locale;
	}

	public String getPace() {
		return pace;
	}

	public void setPbDistance(String balance) {
		this.pbMaxDistance = balance;
	}
	
	public String getPbDistance() {
		return pbMaxDistance;
	}

	public void setUnit(String units) {
		this.unit = units;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
