/*
 * Stores the summary values of one listed track and formats distance, altitude, speed and pace for
 * display using its own unit code. Setters take raw values, and each *Text getter applies
 * unitSystem at call time, so setUnitSystem may run before or after the numbers are set.
 * ChartCatalog collects instances of it.
 */
package com.braretia.android.xml.model;

import com.braretia.metrics.AltitudeUnits;
import com.braretia.metrics.Distance;
import com.braretia.metrics.PaceFormatter;
import com.braretia.metrics.Speed;

/**
 * A listed track, formatting values in its own unit system. unitSystem is 0 and the numeric fields
 * are zero until they are set.
 */
public class ActivityMetric {
	
	protected String base;
	protected String username;
	/**
	 * Code produced by Speed.unitFromCode and read by every formatting getter here.
	 */
	protected int unitSystem;
	protected int id;
	protected String duration;
	protected String startedTime;
	protected int maxAltitude;
	protected String finishedDate;
	protected String location;
	protected String finishedTime;
	protected String tags;
	
	/**
	 * Raw speed values; getMaxAveSpeed10sText and getAverageSpeedText pass them to
	 * Speed.formatWithUnit with the unit code.
	 */
	protected double maxAveSpeed10s;
	
	protected String startedAgo;
	protected String timeZone;
	protected String startedDate;
	
	protected double totalDistance;
	protected String category;
	protected double averageSpeed;

	protected String event;
	
	public ActivityMetric() {
	}
	
	public String getTotalDistanceText() {
		return Distance.formatDistance(totalDistance, unitSystem);
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public void setAverageSpeed(double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMaxAltitudeText() {
		return AltitudeUnits.formatAltitude(maxAltitude, unitSystem);
	}

	/**
	 * The code string is converted the same way as in ActivityDetail.setUnits, so both classes share
	 * one unit numbering.
	 */
	public void setUnitSystem(String units) {
		this.unitSystem = Speed.unitFromCode(units);
	}

	public void setMaxAveSpeed10s(double maxAveSpeed10s) {
		this.maxAveSpeed10s = maxAveSpeed10s;
	}

	public void setMaxAltitude(int maxAltitude) {
		this.maxAltitude = maxAltitude;
	}

	public String getMaxAveSpeed10sText() {
		return Speed.formatWithUnit(maxAveSpeed10s, unitSystem);
	}

	public void setStartedTime(String startedTime) {
		this.startedTime = startedTime;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getAverageSpeedText() {
		return Speed.formatWithUnit(averageSpeed, unitSystem);
	}

	public void setStartedDate(String startedDate) {
		this.startedDate = startedDate;
	}

	/**
	 * The pace comes from averageSpeed, so setAverageSpeed must run first or the pace is formatted
	 * from 0.0.
	 */
	public String getAveragePaceText() {
		// Calls PaceFormatter.formatPace, a different method from the formatAveragePace that
		// ActivityDetail uses for its pace text.
		return PaceFormatter.formatPace(unitSystem, averageSpeed);
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getId() {
		return id;
	}
	
	public void setFinishedDate(String finishedDate) {
		this.finishedDate = finishedDate;
	}

	public String getUsername() {
		return username;
	}
	
	public void setStartedAgo(String startedAgo) {
		this.startedAgo = startedAgo;
	}

	public String getStartedTime() {
		return startedTime;
	}

	public String getStartedDate() {
		return startedDate;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getStartedAgo() {
		return startedAgo;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getCategory() {
		return category;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setFinishedTime(String finishedTime) {
		this.finishedTime = finishedTime;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}

	public void setEvent(String event) {
		this.event = event;
	}

}
