/*
 * Turns a stream of raw location samples into a stored track and live statistics. addSample
 * averages fixes into batches whose size depends on accuracy, responsiveness and recent speed,
 * then passes each average to addPoint. addPoint derives speed, bearing and cumulative distance
 * against the previous point, creates and saves the track on the first accepted point, and queues
 * the point in pendingPoints. flushAndSync writes queued points beyond a short tail to the track
 * inside one database transaction, then refreshStats recomputes distance, speeds and altitude from
 * the stored track plus that tail. Imported tracks skip the averaging, trust the supplied
 * cumulative distance and are flushed completely.
 */
package com.braretia.android.track;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;

import com.braretia.android.db.Database;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.metrics.TrainingInterval;
import com.braretia.android.tracking.HeartRateMonitor;
import com.braretia.android.tracking.HeartRateZones;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.tracking.SpeechFeedback;
import com.braretia.android.tracking.UploadManager;
import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.CategoryStore;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.Speed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class TrackManager {

	public volatile int speedOffset;
	/**
	 * Selects the batch-size table in addSample; forceAccuracy pins it to 5, the level that stores
	 * a point after the fewest samples once any speed reading exceeds 1.
	 */
	public volatile int responsiveness;
	public float smoothedAccuracy;
	/**
	 * Points accepted by addPoint; while it is zero the start alarm and auto-start gate apply and
	 * flushAndSync keeps checking fix timeouts.
	 */
	public volatile int pointCount = 0;
	public HeartRateMonitor heartRateMonitor;
	public volatile int updateCount = 0;
	public volatile boolean autoStart = false;
	public volatile boolean alarmPlayed = false;
	/**
	 * elapsedRealtime captured by setPaused(true); getElapsedSeconds uses it instead of the clock
	 * while paused.
	 */
	long pausedAt = 0;
	protected Track track;
	public TrackPointStore firstPoint;
	/**
	 * The previous accepted point, against which addPoint measures segment distance, speed and
	 * bearing.
	 */
	public TrackPointStore lastPoint;
	protected Database database;
	private double smoothedAltitude;
	/**
	 * With smoothedLon, smoothedTime, smoothedAccuracy and smoothedAltitude, the running mean of
	 * samples since the last stored point; meaningful only while pendingCount is above zero.
	 */
	private double smoothedLat;
	private double smoothedLon;
	private long smoothedTime;
	protected UploadManager uploadManager;
	volatile boolean running = false;
	private boolean imported = false;
	private boolean forceAccuracy = false;
	/**
	 * Samples already folded into the smoothed values; reset to zero whenever their average is
	 * handed to addPoint.
	 */
	private int pendingCount;
	private long lastTimestamp;
	/**
	 * Consecutive samples repeating the last position; above 6, once two points exist, further
	 * repeats are dropped.
	 */
	private int stableCount = 0;
	private int lastPointCount = 0;
	protected Context context;
	private double lastLat;
	private double lastLon;
	private int cleanedCount = 0;
	private double minMovingSpeed;
	/**
	 * Points accepted but not yet written to the track: addPoint appends, flushPoints removes from
	 * the front, and readers copy it through toArray before iterating.
	 */
	private Vector pendingPoints = new Vector();
	/**
	 * Distance up to the previous point; addPoint adds each segment and refreshStats resets it to
	 * the stored plus pending total.
	 */
	private float accumulatedDistance = 0;
	
	private volatile int maxAltitude;
	/**
	 * elapsedRealtime base for getElapsedSeconds, whereas trackStartTime is on the point timestamp
	 * clock and feeds each point's duration.
	 */
	private volatile long startTime;
	private volatile long trackStartTime;
	private volatile int unitType;
	private volatile int gradient;
	private volatile int maxGradient;
	private volatile int calories; 
	private volatile double lastMinuteSpeed;
	private volatile double smoothedSpeed;
	private volatile double instantSpeed;
	private volatile double breathingRate;
	private volatile double skinTemperature;
	private volatile int heartRate;
	private volatile int cadence;
	private volatile double totalDistance;
	private volatile double avgSpeed;
	private volatile int totalAscent;
	private volatile int totalDescent;
	private volatile double movingAvgSpeed;
	private volatile int avgHeartRate;
	private volatile int avgCadence;
	private volatile int maxHeartRate;
	private volatile boolean paused;
	private volatile double maxSpeed;
	private volatile int elapsedSeconds;
	private volatile IntervalPlan intervalTracker;
	private volatile int currentAltitude;
	private float maxSampleSpeed;
	private Thread flushThread;
	private CategoryStore categoryStore;
	private PositionManager positionManager;
	private SpeechFeedback speechFeedback;
	private int altitudeOffset;
    private volatile HeartRateZones heartRateZones;
	private volatile int age;
	private volatile int weight;
	private volatile boolean useKarvonen;
	private volatile int movingDuration;

	/**
	 * Opens its own Database and, when trackId is not 0, resumes that track by restoring its end
	 * points and summary figures into the live fields before loadSettings runs.
	 */
	public TrackManager(Context context, 
						UploadManager uploadManager,
						HeartRateMonitor heartRateMonitor,
						int trackId,
						boolean imported,
						boolean forceAccuracy) {
		categoryStore = new CategoryStore(context);
		this.context = context;
		database = new Database(context).open();
		this.uploadManager = uploadManager;
		this.heartRateMonitor = heartRateMonitor;
		if (SpeechFeedback.isTtsAvailable()) {
			speechFeedback = new SpeechFeedback(context);
		}
		this.imported = imported;
		this.forceAccuracy = forceAccuracy;
		if (trackId != 0) {
			track = Track.loadTrack(database, trackId);
			firstPoint = track.getStartPoint();
			lastPoint = track.getEndPoint();
			// Back-dates the clock base by the stored duration so elapsed time continues: a track
			// of 600 seconds gives startTime = now - 600000.
			startTime = android.os.SystemClock.elapsedRealtime() - track.getDuration()*1000;
			track.rebuildIndexes();
			maxAltitude = track.getMaxElevation();
			unitType = track.getUnits();
			maxSpeed = track.getMaxSpeed();
			trackStartTime = track.getStartTime();
			avgSpeed = track.getAvgSpeed();
			totalAscent = track.getTotalAscent(); 
			totalDescent = track.getTotalDescent();
			totalDistance = track.getDistance();
			elapsedSeconds = track.getDuration();
			movingDuration = track.getMovingDuration();
			movingAvgSpeed = track.getAvgPace();
			avgHeartRate = track.getAvgHeartRate();
			maxHeartRate = track.getMaxHeartRate();
			avgCadence = track.getAvgCadence();
			calories = track.computeEnergy(AppPrefs.getUserWeight(context), AppPrefs.getUserAge(context), true);
			Log.i("TrackManager", "Resuming track " + track.getId());
		}	
		loadSettings();
	}

	public int getCalories() {
		return calories;
	}
	
	public double getMaxSpeed() {
		return maxSpeed;
	}

	public int getMaxAltitude() {
		return maxAltitude;
	}
	
	public int getHeartRate() {
		return heartRate;
	}

	public int getMaxGradient() {
		return maxGradient;
	}

	public int getGradient() {
		return gradient;
	}
	
	public double getLastMinuteSpeed() {
		// Falls back to the overall average until refreshStats has produced a positive recent
		// pace.
		return lastMinuteSpeed > 0 ? lastMinuteSpeed : avgSpeed;
		}
	
	public int getElapsedSeconds() {
		// Returns 0 before the first point sets startTime; while paused the count is frozen at
		// pausedAt.
		long now = SystemClock.elapsedRealtime();
		if (paused) {
			now = pausedAt;
		}
		return startTime > 0 ? (int) (now - startTime)/1000 : 0;
	}

	public boolean isImported() {
		return imported;
		}
	
	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	public void refreshIntervals() {
		// Nothing advances while paused: neither the interval position nor the speech feedback
		// update.
		if (!paused) {
    		if (intervalTracker != null) {
    			updateIntervals();
    		}
    		if (speechFeedback != null) {
    			speechFeedback.onActivityUpdate(this);
    		}
		}
	}
	
    private void updateIntervals() {
    	// Finds the first interval whose end, scaled to meters or seconds, lies beyond the
    	// progress so far, makes it current, and stores what remains of the whole plan.
    	ArrayList intervals = intervalTracker.getIntervals();
    	// Meters per mile, per nautical mile or per kilometre
    	if (unitType == 1) {
    		intervalTracker.metersPerUnit = 1609.343994140625;
    	}
    	else if (unitType == 2) {
    		intervalTracker.metersPerUnit = 1852.0;
    	}
    	else {
    		intervalTracker.metersPerUnit = 1000.0;
    	}

		if (intervalTracker.getIntervalType() == 0) {
			// Distance
			
    		for (Iterator iterator = intervals.iterator(); iterator.hasNext(); ) {
    			TrainingInterval interval = (TrainingInterval) iterator.next();
    			// Example: a time value of 2 with a factor of 1 in kilometre units gives 2000 m,
    			// so at 1500 m covered this interval becomes current and the loop stops.
    			double distance = interval.getTimeValue() * 
    				IntervalPlan.speedFactors[intervalTracker.getInterval()] * 
    				intervalTracker.metersPerUnit;
    			if (distance > totalDistance) {
    				intervalTracker.currentInterval = interval;
    				Log.i("TrackManager", "current interval, current distance " + totalDistance + " interval distance " + distance);
    				break;
    			}
    		}
    		
    		double targetDistance = 
    			intervalTracker.getLength() * 
    			IntervalPlan.speedFactors[intervalTracker.getInterval()] * 
    			intervalTracker.metersPerUnit;
    		// Remaining distance to the end of the whole plan; it goes negative once the plan
    		// length is passed.
    		intervalTracker.targetValue = targetDistance - totalDistance;
			return;
		}
		if (intervalTracker.getIntervalType() == 1) {
			// Duration
			
    		for (Iterator iterator = intervals.iterator(); iterator.hasNext(); ) {
    			TrainingInterval interval = (TrainingInterval) iterator.next();
    			// Same search on time: the first interval whose scaled value exceeds
    			// elapsedSeconds becomes current.
    			double duration = interval.getTimeValue() * 
    					IntervalPlan.intervalValues[intervalTracker.getInterval()];
    			if (duration > elapsedSeconds) {
    				intervalTracker.currentInterval = interval;
    				Log.i("TrackManager", "current interval, current duration " + elapsedSeconds + " interval time " + duration);
    				break;
    			}
    		}
    		
    		int targetDuration = 
    			intervalTracker.getLength() * 
    			IntervalPlan.intervalValues[intervalTracker.getInterval()];
    		intervalTracker.selectedIndex = targetDuration - elapsedSeconds;
		}
    }

	/**
	 * Builds a stored point from one averaged or imported fix; distance is the cumulative distance
	 * for imported tracks and an extra offset otherwise, which addSample always passes as 0. Any
	 * exception is logged and swallowed, so the point is simply lost.
	 */
	public final void addPoint(double latitude,
			double longitude, 
			int altitude, 
			int accuracy, 
			long time,
			double distance,
			boolean updateStats) {
		try {
			// Before the first live point the start alarm plays once, and unless auto-start is
			// enabled or autoStart was set, points are discarded so recording waits.
			if (pointCount == 0 && !imported ) {
				if (!alarmPlayed) {
					playAlarm(false, context);
				}
				alarmPlayed = true;
				if (!AppPrefs.getAutoStart(context)) {
					if (!autoStart)
						return;
				}
			}
			TrackPointStore point = new TrackPointStore();
			point.setLat(latitude);
			point.setLon(longitude);
			point.altitude = altitude;
			point.accuracy = accuracy;
			point.timestamp = time;
			// Sensor readings are copied into the point and mirrored into the live fields;
			// maxHeartRate only grows.
			if (heartRateMonitor != null) {
				point.heartRate = heartRateMonitor.heartRate;
				point.cadence = heartRateMonitor.cadence;
				point.breathingRate = heartRateMonitor.breathRate;
				point.skinTemperature = heartRateMonitor.skinTemperature;
				maxHeartRate = Math.max(maxHeartRate, point.heartRate);
				heartRate = heartRateMonitor.heartRate;
				cadence = heartRateMonitor.cadence;
				breathingRate = heartRateMonitor.breathRate;
				skinTemperature = heartRateMonitor.skinTemperature;
			}
			
			// The very first point has no predecessor, so its speed, distance and duration keep
			// their defaults.
			if (lastPoint != null) {
				if (imported) {
					point.distance = (float) distance;
					long delta = (point.timestamp - lastPoint.timestamp);
					// A point with the same timestamp as the previous one is dropped, which also
					// keeps the speed division below from dividing by zero.
					if (delta == 0) {
						return;
					}
					// Speed from the change in supplied cumulative distance over the time gap,
					// e.g. 50 m over 10000 ms gives 5 per second.
					point.speed = (float) (point.distance - lastPoint.distance)/(((float)delta)/1000.0);
		           	point.duration = (int) (point.timestamp - trackStartTime)/1000; 
		           	elapsedSeconds = (int) (point.timestamp - trackStartTime)/1000; 
				}
				else {
		            // NaN distance leaves speed unset; a negative time gap is logged but still
		            // yields a negative speed.
		            float segmentDistance = (float) TrackPointStore.distanceBetween(lastPoint, point);
		            if (!Float.isNaN(segmentDistance)) {
		            	long delta = (point.timestamp - lastPoint.timestamp);
		            	if (delta != 0) {
		            		point.speed = segmentDistance/(((float)delta)/1000f);
		            	}
		            	if (delta < 0) {
		            		Log.e("TrackManager", "time out of sequence P1 " + lastPoint.timestamp + " now " + point.timestamp);
		            	}
		            }
		            // Short moves keep the previous bearing so jitter near a standstill does not
		            // spin it.
		            if (segmentDistance > 1) {
		            	point.setBearing((int) TrackPointStore.bearing(lastPoint, point));
		            }
		            else {
		            	point.setBearing(lastPoint.getBearing());
		            }
		            
		           	point.duration = (int) (point.getTimestamp() - trackStartTime)/1000; 
		            // Cumulative distance: everything up to the previous point plus this segment,
		            // e.g. 1200 + 0 + 15 = 1215.
		            point.distance = accumulatedDistance + distance + segmentDistance;
		            point.segmentDistance = segmentDistance;
		            accumulatedDistance += segmentDistance;

		            elapsedSeconds = (int) (point.timestamp - trackStartTime)/1000; 
				}
			}
			
			instantSpeed = point.speed;
			
			// The first accepted point creates the track, taking its name, description and other
			// fields from the current preferences, and saves it so its id exists for every later
			// point.
			if (track == null) {
				firstPoint = point;
				startTime = android.os.SystemClock.elapsedRealtime();
		    	trackStartTime = point.timestamp;
				// Limit the number of stored tracks
				Collection<Track> allTracks = Track.loadAllTracks(database, true);
		    	// With 23 stored tracks the first 3 in the loaded order are deleted before the new
		    	// one is created.
		    	int excessCount = allTracks.size() - 20;
		    	if (excessCount > 0) {
		    		int count = 0;
		    		for (Iterator<Track> iterator = allTracks.iterator(); iterator.hasNext() && count < excessCount;) {
		    			Track next = iterator.next();
		    			next.delete();
		    			count++;
		    		}
		    	}
				track = new Track(database);
				int flags = imported ? 1 : 0;
				track.setFlags(flags);
				track.setStartTime(point.getTimestamp());
				track.setEndTime(point.getTimestamp());
				track.setName(AppPrefs.getCategory(this.context));
				track.setDescription(AppPrefs.getLocation(this.context));
				track.setServerId(AppPrefs.getEvent(this.context));
				track.setUrl(AppPrefs.getTags(this.context));
				track.setNote(AppPrefs.getNotes(this.context));
				track.setUnits(AppPrefs.getUnitIndexForContext(this.context));
				// Without an upload manager the track is created with upload status 1.
				if (uploadManager == null) {
					track.setUploadStatus(1);
				}
				track.save();
			}
			lastPoint = point;
			point.setTrackId(track.getId());
			// Queued only; the point reaches the database when flushPoints runs.
			pendingPoints.add(point);
			
			pointCount++;
			if (uploadManager != null) {
				uploadManager.addItem(point);
			}
		} catch (Throwable e) {
        	String msg = "addPoint failed";
        	Log.e("TrackManager", msg, e);
		}
		
	}

	/**
	 * Folds one raw location reading into the running average and stores a point once enough
	 * readings are collected.
	 */
	public final void addSample(
			double latitude, 
			double longitude,
			long timestamp,
			float accuracy,
			double altitude,
			float speed) {
		if (forceAccuracy) {
			responsiveness = 5;
		}
		
		// Current altitude is offset at once even when the sample is later dropped.
		currentAltitude = (int) (altitudeOffset + altitude);
		
		// A repeated position with the same timestamp is always dropped; with a new timestamp it
		// counts toward stableCount until more than 6 in a row are ignored.
		if (lastLat == latitude && lastLon == longitude) {
			if (lastTimestamp == timestamp
					|| (stableCount > 6 && pointCount > 1)) {
				return;
			}
			stableCount++;
		}
		else {
			stableCount = 0;
		}

		// The highest reported speed in the current batch decides how soon the batch is stored.
		maxSampleSpeed = Math.max(maxSampleSpeed, speed);

		// Number of samples averaged into one stored point
		int sufficientCount;
		
		// Batch size for the first point depends only on accuracy; later ones on responsiveness
		// and speed.
		if (pointCount < 1) {
			// First point: 2 samples below accuracy 10, 4 below 30, otherwise 6.
			sufficientCount = forceAccuracy ? 2 : accuracy < 10 ? 2 : accuracy < 30 ? 4 : 6;
		}
		else {
			// Higher speed readings need fewer samples; responsiveness 5 needs the fewest.
			if (responsiveness == 5){
				sufficientCount = 4;  
				if (maxSampleSpeed > 1) sufficientCount = 1;
			}
			else if (responsiveness == 4) {
				// Example at responsiveness 4: a batch peak of 1.5 gives 2 samples per point, 2.5
				// gives 1, and 0.5 gives 4.
				sufficientCount = 4;  
				if (maxSampleSpeed > 2) sufficientCount = 1;
				else if (maxSampleSpeed > 1) sufficientCount = 2;
			}
			else if (responsiveness == 3) {
				sufficientCount = 4;
				if (maxSampleSpeed > 10) sufficientCount = 1;
				else if (maxSampleSpeed > 1) sufficientCount = 2;
			}
			else if (responsiveness == 2) {
				sufficientCount = 4;  
				if (maxSampleSpeed > 10) sufficientCount = 2;
				else if (maxSampleSpeed > 2) sufficientCount = 3;
			}
			else if (responsiveness == 1) {
				sufficientCount = 8; 
				if (maxSampleSpeed > 10) sufficientCount = 2;
				else if (maxSampleSpeed > 5) sufficientCount = 4;
			}
			else {
				sufficientCount = 10; 
				if (maxSampleSpeed > 10) sufficientCount = 4;
				else if (maxSampleSpeed > 5) sufficientCount = 8;
			}
			// A gap of more than 40000 since the previous sample stores the current average at
			// once.
			if (timestamp - lastTimestamp > 40000) sufficientCount = 1;
		}

		// Running average of the samples since the last stored point
		if (pendingCount > 0) {
			// Out-of-order samples are only logged; they are still averaged in.
			if (timestamp < smoothedTime) {
				Log.e("TrackManager", "time out of sequence " + smoothedTime + " now " + timestamp);
			}
			// Incremental mean: with one sample averaged at 10 and a new value of 20, 10 + (20 -
			// 10)/2 = 15.
			smoothedLat = smoothedLat + (latitude - smoothedLat)/(pendingCount + 1);
			smoothedLon = smoothedLon + (longitude - smoothedLon)/(pendingCount + 1);

			smoothedTime = smoothedTime + (timestamp - smoothedTime)/(pendingCount + 1);
			smoothedAccuracy = smoothedAccuracy + (accuracy - smoothedAccuracy)/(pendingCount + 1);
			smoothedAltitude = smoothedAltitude + (altitude - smoothedAltitude)/(pendingCount + 1);
		} else {
			smoothedLat = latitude;
			smoothedLon = longitude;
			smoothedTime = timestamp;
			smoothedAccuracy = accuracy;
			smoothedAltitude = altitude;
		}
		pendingCount++;
		updateCount++;
		lastTimestamp = timestamp;
		lastLat = latitude;
		lastLon = longitude;
		
		// Starting a new average also clears maxSampleSpeed, so the next batch size depends only on
		// its own samples.
		if (pendingCount >= sufficientCount) {
			// Reset before addPoint so the next sample starts a fresh average even if addPoint
			// returns early.
			pendingCount = 0;
			maxSampleSpeed = 0;
			// The average is stored with the altitude offset applied and 0 as extra distance.
			addPoint(smoothedLat, smoothedLon, altitudeOffset + (int)smoothedAltitude, (int)smoothedAccuracy, smoothedTime, 0, false);
		}
	}
	
	/**
	 * Ignored until a track exists; otherwise persisted to the track and used for interval
	 * scaling.
	 */
	public void setUnitType(int unitType) {
		if (track != null) {
			track.setUnits(unitType);
			track.update();
			this.unitType = unitType;
		}
	}

	/**
	 * Plays the finish sound when finished is true and the start sound otherwise; each call makes
	 * its own MediaPlayer.
	 */
	public static void playAlarm(boolean finished, Context context) {
    	AssetFileDescriptor afd ;
    	if (finished) {
    		afd = context.getResources().openRawResourceFd(R.raw.alarm_2);
    	}
    	else 
    		afd = context.getResources().openRawResourceFd(R.raw.alarm_1);

    	MediaPlayer player = new MediaPlayer();
    	try {
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor is closed once the player holds its data source.
			afd.close();
			player.prepare();
			// Released once the alarm has played.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
	        player.start();
		} catch (Exception e) {
			Log.e("StopWatch", "couldnt open alarm", e);
			// On failure the player is released at once, since the completion listener will never
			// fire.
			player.release();
		}
	}

	
	public void setPositionManager(PositionManager positionManager) {
		this.positionManager = positionManager;
	}

	public void setIntervalTracker(IntervalPlan intervalTracker) {
		this.intervalTracker = intervalTracker;
	}

	/**
	 * Leaving pause only clears the flag; startTime is unchanged, so getElapsedSeconds again
	 * counts from the original start.
	 */
	public void setPaused(boolean paused) {
		if (paused) {
			pausedAt = android.os.SystemClock.elapsedRealtime();
		}
		this.paused = paused;
	}

	public HeartRateZones getHeartRateZones() {
		return heartRateZones;
	}

	/**
	 * Re-reads every preference-derived setting; responsiveness comes from the current category's
	 * stored setting when automatic response is enabled.
	 */
	public void loadSettings() {
		if (AppPrefs.getAutoResponse(context)) {
			responsiveness = categoryStore.getResponseSetting(AppPrefs.getCategory(context));
		}
		else {
			responsiveness = AppPrefs.getResponsivenessValue(context);
		}
        heartRateZones = new HeartRateZones(
        		AppPrefs.getUserAge(context), 
        		AppPrefs.getRestHeartRate(context),
        		AppPrefs.getMaxHeartRate(context), 
        		AppPrefs.getUseKarvonen(context));
        if (speechFeedback != null) {
			speechFeedback.reloadSettings();
        	}
		minMovingSpeed = Speed.toMetersPerSecond((double) AppPrefs.getMinMovingSpeed(context));
        altitudeOffset = AppPrefs.getAltitudeOffset(context);
		speedOffset = AppPrefs.getSpeedOffset(context);
		weight = AppPrefs.getUserWeight(context);
		age = AppPrefs.getUserAge(context);
        useKarvonen = AppPrefs.getUseKarvonen(context);
        unitType = AppPrefs.getUnitIndexForContext(context);
	}

	public Track getTrack() {
		return track;
	}

	/**
	 * Stores any partial average at once instead of waiting for a full batch.
	 */
	public void flushBuffered() {
		if (pendingCount > 0) {
			pendingCount = 0;
			maxSampleSpeed = 0;
			addPoint(smoothedLat, smoothedLon, altitudeOffset + (int)smoothedAltitude, (int)smoothedAccuracy, smoothedTime, 0, false);
		}
	}
	
	/**
	 * Stored points of large tracks (over 500) are replaced by speed samples, then the unflushed
	 * points are appended so the newest data is included.
	 */
	public Collection getRecentPoints() {
		Collection trackPoints = new ArrayList();
		if (track != null) {
			if (track.getPointCount() > 500) {
				trackPoints.addAll(track.getSpeedSamples());
			}
			else {
				trackPoints.addAll(track.loadPoints());
			}
		}
		// Iterate over a copy to avoid ConcurrentModificationException
		TrackPointStore[] copy = (TrackPointStore[]) pendingPoints.toArray(new TrackPointStore[0]);
        for (int i = 0; i < copy.length; i++) {
			trackPoints.add(copy[i]);
		}
		return trackPoints;
	}
	
	/**
	 * Same as getRecentPoints but uses time samples for tracks over 500 points.
	 */
	public Collection getAllPoints() {
		Collection trackPoints = new ArrayList();
		if (track != null) {
			if (track.getPointCount() > 500) {
				trackPoints.addAll(track.getTimeSamples());
			}
			else {
				trackPoints.addAll(track.loadPoints());
			}
		}
		// Iterate over a copy to avoid ConcurrentModificationException
		TrackPointStore[] copy = (TrackPointStore[]) pendingPoints.toArray(new TrackPointStore[0]);
        for (int i = 0; i < copy.length; i++) {
			trackPoints.add(copy[i]);
		}
		return trackPoints;
	} 
	
	/**
	 * Synchronized with the running check so two callers cannot both start a PollingThread.
	 */
	public synchronized void startFlushThread() {
		if (!running) {
			running = true;
		    flushThread = new PollingThread(this);
		    flushThread.start();
		}
	}
	
	public void stopFlushThread() {
		// Clears the flag startFlushThread checks, so a later call can start a new thread; speech
		// output is shut down here.
		running = false;
		if (speechFeedback != null) {
			speechFeedback.shutdown();
		}
	}

	// Writes the pending points beyond maxPending to the track in one transaction
	private final int flushPoints(int maxPending, boolean clean) {
        // The newest maxPending points stay buffered: with 10 pending and maxPending 7 the three
        // oldest are written. Returns how many were written.
        int flushCount = 0;
		if (clean && pendingPoints.size() > maxPending) {
        	cleanPoints();
        }
        if (pendingPoints.size() > maxPending) {
            database.getDatabase().beginTransaction();
            try {
	        	while (pendingPoints.size() > maxPending) {
					TrackPointStore pendingPoint = (TrackPointStore) pendingPoints.remove(0);
					long debugtime = System.currentTimeMillis();
					track.addPoint(pendingPoint, minMovingSpeed);
					flushCount++;
					// When cleaning, the remaining buffer is cleaned again after each write so
					// later points are judged against the updated track.
					if (clean) {
			        	cleanPoints();
					}
					Log.i("TrackManager", "update&clean took " + (System.currentTimeMillis() - debugtime));
				}
	            database.getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("TrackManager", "processing failed", e);
				// The points written so far have left the buffer and count in the track: keep them.
				database.getDatabase().setTransactionSuccessful();
			} finally {
	            database.getDatabase().endTransaction();
			}
        }
		return flushCount;
	}
	
	public final void flushAndSync() {
		// Periodic step: pushes pending locations, writes buffered points, refreshes statistics
		// when anything changed, and checks position errors; failures are logged, not thrown.
		try {
			long t = System.currentTimeMillis();
			if (!imported) {
				positionManager.flushPendingLocations();
			}
				// Fix timeouts are only checked while no live point has been accepted yet.
				if (pointCount == 0 && !imported && !forceAccuracy) {
					positionManager.checkFixTimeouts();
				}

				if (track != null) {
					int flushCount;
					if (!imported) {
						// Live tracks keep the last 7 points buffered and cleaned; imported tracks
						// write everything without cleaning.
						flushCount = flushPoints(7, true);
					}
					else {
						flushCount = flushPoints(0, false);
					}
					if (flushCount > 0) {
						long duration = System.currentTimeMillis() - t;
						Log.i("TrackManager", "processPoints (" + flushCount
								+ ") took " + duration);
					}
					// Stats are recomputed only if points were written or new points arrived since
					// the last call.
					if (flushCount > 0 || pointCount != lastPointCount) {
						refreshStats();
					}
					if (!imported) {
						positionManager.checkErrors();
					}
					lastPointCount = pointCount;
				}
		} catch (Throwable e) {
			Log.e("TrackManager", "failed", e);
		}
	}

	/**
	 * Copies the track's stored statistics into the live fields; live tracks also include the
	 * unflushed points in distance, top speed and top altitude.
	 */
	public final void refreshStats() {
		if (track != null) {
			unitType = track.getUnits();
			totalAscent = track.totalAscent;
			totalDescent = track.totalDescent;
			avgHeartRate = track.avgHeartRate;
			avgCadence = track.avgCadence;
			calories = track.computeEnergy(weight, age, true);
			lastMinuteSpeed = track.getRecentPace();
			smoothedSpeed = track.getRecentSpeed();
			gradient = track.getCurrentGrade();
			maxGradient= track.getMaxGrade();
			// Imported tracks take distance and speeds from the track as stored.
			if (imported) {
				totalDistance = track.getDistance();
				if (elapsedSeconds > 0) {
					avgSpeed = track.avgSpeed;
				}
				maxSpeed = track.maxSpeed;
				movingDuration = track.movingDuration;
				movingAvgSpeed = track.avgPace;
				// With no moving time recorded, total elapsed time and overall average stand in.
				if (movingDuration == 0) {
					movingDuration = elapsedSeconds;
					movingAvgSpeed = avgSpeed;
				}
			} 
			else {
				// Adds the unflushed points' segments to the stored distance. accumulatedDistance
				// restarts from that total here, so addPoint measures from the start.
				if (firstPoint != null && lastPoint != null) {
					double pendingMaxSpeed = 0;
					float distance = 0;
					int pendingMaxAltitude = 0;
					for (Iterator iterator = pendingPoints.iterator(); iterator.hasNext();) {
						TrackPointStore point = (TrackPointStore) iterator.next();
						distance += point.segmentDistance;
						pendingMaxSpeed = Math.max(point.speed, pendingMaxSpeed);
						pendingMaxAltitude = Math.max(point.altitude, pendingMaxAltitude);
					}
				
					// Stored distance plus unflushed segments, e.g. 5000 + 35 = 5035, averaged
					// over elapsedSeconds when that is positive.
					totalDistance = distance + track.distance;
					accumulatedDistance = (float) totalDistance;
					if (elapsedSeconds > 0) {
						avgSpeed = totalDistance / elapsedSeconds;
					}
					maxSpeed = Math.max(track.maxSpeed, pendingMaxSpeed);
					
					maxAltitude = Math.max(track.maxElevation, pendingMaxAltitude);
					movingDuration = track.movingDuration;
					movingAvgSpeed = track.avgPace;
					if (movingDuration == 0) {
						movingDuration = elapsedSeconds;
						movingAvgSpeed = avgSpeed;
					}
				}
			}
		}
	}
	
	/**
	 * cleanedCount only accumulates the track's removal count and is reported by flushAll.
	 */
	private final void cleanPoints(){
		int cleaned = track.cleanPoints(pendingPoints);
		if (cleaned > 0) {
			cleanedCount += cleaned;
		}
	}

    public static TrackPoint[] toPointArray(Collection points){
		// An empty typed array makes toArray allocate a TrackPoint array of the right size.
		TrackPoint[] array = new TrackPoint[0];
		return (TrackPoint[]) points.toArray(array);
	}
    
	final void flushAll() {
		// Writes every buffered point without cleaning, including the tail flushAndSync keeps.
		int flushed = flushPoints(0, false);
		Log.i("TrackManager", "Flushed (" + flushed + ") cleaned " + cleanedCount);
	}

	public IntervalPlan getIntervalTracker() {
		return intervalTracker;
	}

	public double getSkinTemperature() {
		return skinTemperature;
	}

	public int getUnitType() {
		return unitType;
	}

	public int getCurrentAltitude() {
		return currentAltitude;
		}

	public double getAvgSpeed() {
		return avgSpeed;
		}

	public int getTotalAscent() {
		return totalAscent;
		}

	public int getTotalDescent() {
		return totalDescent;
		}

	public double getTotalDistance() {
		return totalDistance;
		}

	public double getMovingAvgSpeed() {
		return movingAvgSpeed;
		}

	public double getSmoothedSpeed() {
		return smoothedSpeed;
	}

	public double getInstantSpeed() {
		return instantSpeed;
	}

	public int getCadence() {
		return cadence;
	}

	public double getBreathingRate() {
		return breathingRate;
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	public int getAvgCadence() {
		return avgCadence;
	}
}
