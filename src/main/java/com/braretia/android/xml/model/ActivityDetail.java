/*
 * Holds one activity's parsed detail and turns stored raw values into display text and decoded
 * track points for the ActivityData interface. getById loads an activity through XmlLoader on
 * first request, attaches two summary series and caches the result in a static map keyed by id.
 * The XML handler fills it through setters. setCorePointsSection, setMaxSpeedSection and
 * setEncodedLimits decode their input at once into key TrackPoint fields. Numeric values stay raw,
 * and every *Text getter formats them with unitSystem at call time.
 */
package com.braretia.android.xml.model;

import com.braretia.android.Credentials;
import com.braretia.android.track.ActivityData;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.xml.XmlLoadException;
import com.braretia.android.xml.XmlLoader;
import com.braretia.metrics.AltitudeUnits;
import com.braretia.metrics.Distance;
import com.braretia.metrics.LimitParser;
import com.braretia.metrics.PaceFormatter;
import com.braretia.metrics.Speed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ActivityDetail implements ActivityData {
	
	/**
	 * Maps boxed ids to loaded instances. Only getById reads or writes it and no entry is removed,
	 * so a cached instance is returned for every later request with that id.
	 */
	private static HashMap cache = new HashMap();

	// Loads an activity once and keeps it cached by id
	public static ActivityDetail getById(int id, Credentials c) throws XmlLoadException {
		// The int id is boxed to Integer for both get and put, so lookups match stored keys.
		// Example: getById(42, c) called twice runs XmlLoader once, and the second call returns
		// the same object.
		ActivityDetail activity = (ActivityDetail) cache.get(id);
		if (activity == null) {
			activity = XmlLoader.getTrackDetail(id, c);
			// The series are fetched apart from the detail and written straight into the fields;
			// this class assigns them nowhere else.
			activity.altitudeSeries = XmlLoader.getTrackSummary(id, "altitude", true);
			activity.speedSeries = XmlLoader.getTrackSummary(id, "altitude", false);
			cache.put(id, activity);
		}
		return activity;
	}

	protected String username;
	/**
	 * Numeric unit code from Speed.unitFromCode; 0 until setUnits runs. Every formatting getter
	 * reads it.
	 */
	protected int unitSystem;

	protected String startedTime;
    protected String startedDate;
    protected String finishedTime;
    protected String finishedDate;
    protected String timeZone;
	protected String startedAgo;
	protected String finishedAgo;
	
	protected int maxAltitude;
	protected int minAltitude;
	protected double averageSpeed;
	protected double maxAveSpeed10s;
	
	protected String maxIncline;
	protected String maxDecline;
	protected String encodedLimits;
	protected String category;
	protected String location;
	protected String event;
	protected String tags;
	protected int altitudeGain;
	protected int altitudeLoss;
	protected String duration;
	protected double totalDistance;
	protected String base;
	
	protected boolean statusOk;
	
	/**
	 * Holds whichever of the core points or max speed sections was set last, since both setters
	 * overwrite it.
	 */
	protected EncodedTrack trackSection;
	
	/**
	 * Filled in order from the first six decoded core points.
	 */
	protected TrackPoint corePoint0, corePoint1, corePoint2, corePoint3, corePoint4, corePoint5;
	protected TrackPoint maxLatPoint, minLatPoint, maxLonPoint, minLonPoint;
	protected TrackPoint maxSpeedPoint;
	
	protected WeatherInfo weather = new WeatherInfo();
	
	/**
	 * Each add method appends in document order, and the getters return these live lists, not
	 * copies.
	 */
	protected Collection distanceMetrics;
	protected Collection timeMetrics;
	protected Collection peakSpeedMetrics;
	protected Collection splitMetrics;
	protected Collection ascentMetrics;
	protected Collection descentMetrics;
	
	protected EncodedTrack altitudeSeries;
	protected EncodedTrack speedSeries;

    protected int id;

	protected int maxHeartRate;
	protected int aveHeartRate;
    protected int viewings;
	
	/**
	 * The six metric lists start empty, so the add methods can append without null checks.
	 */
	public ActivityDetail() {
		this.viewings = 0;
        this.maxHeartRate = 0;
        this.aveHeartRate = 0;
        distanceMetrics = new ArrayList();
		timeMetrics = new ArrayList();
		peakSpeedMetrics = new ArrayList();
		ascentMetrics = new ArrayList();
		descentMetrics = new ArrayList();
		splitMetrics = new ArrayList();
	}
	
	public Collection getTimeMetrics() {
		return timeMetrics;
	}
	
	/**
	 * The key points map onto decoded points: start, end and max elevation use core points 0, 1
	 * and 2, the latitude and longitude extremes the limit points (largest and smallest latitude,
	 * then largest and smallest longitude), and max speed point 1 of the max speed section.
	 */
	@Override
	public TrackPoint getStartPoint() {
		return corePoint0;
	}
	
	@Override
	public TrackPoint getMaxElevationPoint() {
		return corePoint2;
	}
	
	@Override
	public TrackPoint getMaxLatitudePoint() {
		return maxLatPoint;
	}
	
	@Override
	public TrackPoint getMinLatitudePoint() {
		return minLatPoint;
	}
	
	@Override
	public TrackPoint getMaxLongitudePoint() {
		return maxLonPoint;
	}
	
	@Override
	public TrackPoint getMinLongitudePoint() {
		return minLonPoint;
	}
	
	@Override
	public TrackPoint getMaxSpeedPoint() {
		return maxSpeedPoint;
	}
	
	@Override
	public TrackPoint getEndPoint() {
		return corePoint1;
	}

	public WeatherInfo getWeather() {
		return weather;
	}
	
	public int getMaxHeartRate() {
		return maxHeartRate;
	}
	
	public int getAveHeartRate() {
		return aveHeartRate;
	}
	
	public boolean isStatusOk() {
		return statusOk;
	}
	
	public Collection getAltitudePoints() {
		// Decodes on every call rather than keeping the result; altitudeSeries is assigned only in
		// getById, so an instance built otherwise throws NullPointerException here.
		return altitudeSeries.decodeSamples(0);
	}
	
	public void setAverageSpeed(double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void addDistanceMetric(SpeedMetric speedMetric) {
		distanceMetrics.add(speedMetric);
	}
	
	public void setCorePointsSection(EncodedTrack trackSection) {
		this.trackSection = trackSection;
		// Decodes with argument 0 and copies into an array; at least six points are needed, or the
		// indexing below throws ArrayIndexOutOfBoundsException.
		TrackPoint[] points = (TrackPoint[]) trackSection.decodeSamples(0).toArray(new TrackPoint[0]);
		corePoint0 = points[0];
		corePoint1 = points[1];
		corePoint2 = points[2];
		corePoint3 = points[3];
		corePoint4 = points[4];
		corePoint5 = points[5];
	}

	public void addAscentMetric(ActivityRecord ar) {
		ascentMetrics.add(ar);
	}

	public void addTimeMetric(BestStat timeMetric) {
		timeMetrics.add(timeMetric);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setStatusOk(boolean statusOk) {
		this.statusOk = statusOk;
	}

	@Override
	public Collection getPoints() {
		// Reads speedSeries, which like altitudeSeries is assigned only in getById; it is decoded
		// anew on each call.
		return speedSeries.decodeSamples(0);
	}

	public void setMaxAveSpeed10s(double maxAveSpeed10s) {
		this.maxAveSpeed10s = maxAveSpeed10s;
	}

	public void setMaxAltitude(int maxAltitude) {
		this.maxAltitude = maxAltitude;
	}

	public void addPeakSpeedMetric(SpeedMetric peakSpeedMetric) {
		peakSpeedMetrics.add(peakSpeedMetric);
	}

	public void setMaxSpeedSection(EncodedTrack se) {
		this.trackSection = se;
		TrackPoint[] points = (TrackPoint[]) se.decodeSamples(0).toArray(new TrackPoint[0]);
		// Only the second decoded point is kept; fewer than two points throws
		// ArrayIndexOutOfBoundsException.
		maxSpeedPoint = points[1];
	}

	public void addDescentMetric(ActivityRecord ar) {
		descentMetrics.add(ar);
	}

	public void setUnits(String code) {
		// Only the code is converted here. Stored values are formatted when read, so setUnits may
		// run before or after the numeric setters and the text still uses the final unit.
		unitSystem = Speed.unitFromCode(code);
	}

	public String getTotalDistanceText() {
		return Distance.formatDistance(totalDistance, unitSystem);
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setMinAltitude(int minAltitude) {
		this.minAltitude = minAltitude;
	}

	public void addSplitMetric(SpeedMetric splitMetric) {
		splitMetrics.add(splitMetric);
	}

	public void setStartedTime(String startedTime) {
		this.startedTime = startedTime;
	}

	@Override
	public int getUnits() {
		return unitSystem;
	}
	
	public String getMaxAltitudeText() {
		return AltitudeUnits.formatAltitude(maxAltitude, unitSystem);
	}

	public void setStartedDate(String startedDate) {
		this.startedDate = startedDate;
	}

	public void setAltitudeGain(int altitudeGain) {
		this.altitudeGain = altitudeGain;
	}

	public String getMinAltitudeText() {
		return AltitudeUnits.formatAltitude(minAltitude, unitSystem);
	}

	public void setFinishedTime(String finishedTime) {
		this.finishedTime = finishedTime;
	}

	public void setAltitudeLoss(int altitudeLoss) {
		this.altitudeLoss = altitudeLoss;
	}

	public String getAltitudeGainText() {
		return AltitudeUnits.formatAltitude(altitudeGain, unitSystem);
	}

	public void setFinishedDate(String finishedDate) {
		this.finishedDate = finishedDate;
	}

    public void setViewings(int viewings) {
        this.viewings = viewings;
    }

    public String getAltitudeLossText() {
		return AltitudeUnits.formatAltitude(altitudeLoss, unitSystem);
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public String getMaxAveSpeed10sText() {
		return Speed.formatWithUnit(maxAveSpeed10s, unitSystem);
	}

	public void setStartedAgo(String startedAgo) {
		this.startedAgo = startedAgo;
	}

	public void setAveHeartRate(int aveHeartRate) {
		this.aveHeartRate = aveHeartRate;
	}

	public String getAverageSpeedPaceText() {
		// Pace is derived from averageSpeed through formatAveragePace, with the unit code passed
		// first.
		return PaceFormatter.formatAveragePace(unitSystem, averageSpeed);
	}

	public void setFinishedAgo(String finishedAgo) {
		this.finishedAgo = finishedAgo;
	}

	/**
	 * maxSpeedPoint is null until setMaxSpeedSection runs, and then this returns "".
	 */
	public String getMaxSpeedSectionText() {
		return maxSpeedPoint != null ? Speed.formatWithUnit(maxSpeedPoint.getSpeed(), unitSystem) : "";
	}

	public void setMaxIncline(String maxIncline) {
		this.maxIncline = maxIncline;
	}

	public String getAverageSpeedText() {
		return Speed.formatWithUnit(averageSpeed, unitSystem);
	}

	public void setMaxDecline(String maxDecline) {
		this.maxDecline = maxDecline;
	}

	/**
	 * Null fields print as "null". With username "jo", category "Cycling" and startedAgo "2
	 * days", this gives "jo | Cycling | 2 days ago".
	 */
	public String getSummary() {
		return getUsername() + " | " + getCategory() + " | " + getStartedAgo() + " ago";
	}

	public void setEncodedLimits(String encodedLimits) {
		this.encodedLimits = encodedLimits;
		// LimitParser turns the string into samples, which are then decoded into points; at least
		// four are needed for the indexing below.
		TrackPoint[] points = (TrackPoint[]) TrackPoint.decodePoints(LimitParser.parse(encodedLimits)).toArray(new TrackPoint[0]);
		maxLatPoint = points[0];
		minLatPoint = points[1];
		maxLonPoint = points[2];
		minLonPoint = points[3];
	}

    public int getId() {
		return id;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUsername() {
		return username;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getStartedTime() {
		return startedTime;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getStartedDate() {
		return startedDate;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFinishedTime() {
		return finishedTime;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getFinishedDate() {
		return finishedDate;
	}

	public String getStartedAgo() {
		return startedAgo;
	}

	public String getCategory() {
		return category;
	}

	public String getLocation() {
		return location;
	}

	public String getEvent() {
		return event;
	}

	public String getTags() {
		return tags;
	}

	public String getDuration() {
		return duration;
	}

	/**
	 * Returns the live list, so callers see metrics added later and can change its contents.
	 */
	public Collection getDistanceMetrics() {
		return distanceMetrics;
	}

}
