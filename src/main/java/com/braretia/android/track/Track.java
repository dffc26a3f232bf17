/*
 * Builds and stores the running summary of one recorded activity as points arrive, and reloads
 * saved summaries through TrackTable. addPoint is the main path: it derives each point's speed,
 * cumulative distance, bearing and elapsed seconds from the current end point, hands the point to
 * the database helper, folds it into totals and extremes, writes the track row, and only then
 * moves the end point to it. Boundary and extreme points are held both as ids and as cached
 * objects, and their getters load the object by id on first use. Two 500-slot bucket arrays
 * summarize points by elapsed seconds and by distance, doubling the bucket width and re-saving
 * merged samples when a point falls past the last slot. cleanPoints and isSpikeAmong test whether
 * a point's speed is a spike against its neighbours and drop at most one point from a seven-point
 * window.
 */
package com.braretia.android.track;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.text.format.DateFormat;
import android.util.Log;

import com.braretia.android.db.Database;
import com.braretia.android.db.TrackTable;
import com.braretia.metrics.AltitudeUnits;
import com.braretia.metrics.CalorieCalculator;
import com.braretia.metrics.DurationFormatter;
import com.braretia.metrics.PaceFormatter;
import com.braretia.metrics.Speed;
import com.braretia.metrics.Distance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class Track implements ActivityData {
	public int pointsSent;
	public boolean selected;

	protected long id;
	protected String name = "";
	protected String description = "";
	protected long startTime;
	protected long endTime;
	protected String serverId = "";
	protected int duration; // in seconds
	protected int movingDuration; // in seconds
	protected double distance;
	protected double maxSpeed;
	protected double movingDistance;
	protected double avgSpeed;
	protected double avgPace;
	protected int maxElevation;
	protected int minElevation;
	/**
	 * Used only as the reference for the Symmetrical and Asymmetric spike rules; nothing in this
	 * class computes it, so it stays 0 unless setMaxSpeed1min is called.
	 */
	protected double maxSpeed1min;
	protected String url = "";
	/**
	 * Unit code read by setUnits: 1 selects statute miles, 2 nautical miles, and any other value
	 * kilometres.
	 */
	protected int units;
	/**
	 * getUploadStatusText maps 1 and 2 to their own texts and every other value to the live-upload
	 * text.
	 */
	protected int uploadStatus;
	/**
	 * Bit 0 is the paused flag tested by isPaused.
	 */
	protected int flags = 0;
	protected String note = "";
	private Database dbHelper;
	/**
	 * addPoint sets this to the same id as maxSpeedPointId whenever it replaces the max speed
	 * point.
	 */
	protected long maxSpeedStartPointId;
	/**
	 * Ascent and descent are summed only from changes larger than 3 against startElevation.
	 */
	protected int totalAscent;
	protected int totalDescent;
	/**
	 * Zero means the next addPoint call is treated as the first point of the track.
	 */
	public int pointCount;
	protected int maxHeartRate;
	/**
	 * Sum of heart rate times minutes between points, so it approximates a beat count; totalSteps
	 * does the same with cadence.
	 */
	protected double totalBeats;
	protected int avgHeartRate;
	protected double totalSteps;
	protected int maxCadence;
	protected int avgCadence;
	/**
	 * Grades are whole percentages over the last stretch of at least 100 m; maxGrade and minGrade
	 * both start at 0.
	 */
	protected int maxGrade;
	protected int minGrade;
	protected int currentGrade;

	// Pointers
	protected long startPointId;
	/**
	 * Each id field mirrors the point object of the same name; the setters keep both in step and
	 * the getters reload the object from the id when it is null.
	 */
	protected long endPointId;
	protected long maxSpeedPointId;
	protected long maxElevationPointId;
	protected long minElevationPointId;
	protected long maxLatitudePointId;
	protected long minLatitudePointId;
	protected long maxLongitudePointId;
	protected long minLongitudePointId;
	protected TrackPointStore maxSpeedPoint;
	private TrackPointStore currentPoint;
	protected TrackPointStore startPoint;
	protected TrackPointStore endPoint;
	protected TrackPointStore maxElevationPoint;
	protected TrackPointStore minElevationPoint;
	protected TrackPointStore maxLatitudePoint;
	protected TrackPointStore minLatitudePoint;
	protected TrackPointStore maxLongitudePoint;
	protected TrackPointStore minLongitudePoint;
	/**
	 * Slot i covers elapsed seconds from i * timeBucketSize up to the next multiple; 500 slots of
	 * 10 s cover 5000 s before the first doubling.
	 */
	protected SummaryAggregator[] timeBuckets;
	protected int timeBucketSize;
	/**
	 * Most recently filled time bucket, whose sample is saved when a point opens a different
	 * bucket.
	 */
	protected SummaryAggregator lastTimeBucket;
	/**
	 * Same layout as timeBuckets, but indexed by cumulative distance divided by speedBucketSize.
	 */
	protected SampleAggregator[] speedBuckets;
	protected int speedBucketSize;
	protected SampleAggregator lastSpeedBucket;
	/**
	 * Length of one display distance unit in metres; it sets the width of the distance window used
	 * by getRecentSpeed.
	 */
	private float unitMeters;
	/**
	 * Each list keeps the points still inside its window, oldest first; the matching window start
	 * fields hold the last point pushed out.
	 */
	private ArrayList timeWindowPoints;
	private ArrayList distanceWindowPoints;
	private ArrayList shortWindowPoints;
	private TrackPointStore window60sStart;
	private TrackPointStore window1kmStart;
	private TrackPointStore window100mStart;

	/**
	 * Reference altitude for ascent and descent; it moves only when a point differs from it by
	 * more than 3.
	 */
	int startElevation = 0;
	/**
	 * Number of consecutive cleanPoints calls that removed a point.
	 */
	int cleanStreak = 0;
	/**
	 * Counts calls skipped while backing off; cleaning runs only once this has reached 5, which it
	 * starts at.
	 */
	int backoffLimit = 5;

	public Track(Database dbHelper) {
		// 500 buckets of size 10 in each index; the sizes double as needed in growTimeIndex and
		// growSpeedIndex.
		timeBuckets = new SummaryAggregator[500];
		timeBucketSize = 10;
		lastTimeBucket = null;
		speedBuckets = new SampleAggregator[500];
		speedBucketSize = 10;
		lastSpeedBucket = null;
		unitMeters = 1000f;
		timeWindowPoints = new ArrayList();
		distanceWindowPoints = new ArrayList();
		shortWindowPoints = new ArrayList();
		this.dbHelper = dbHelper;
	}

	public static Track loadTrack(Database dbHelper, long id) {
		try {
			// Any Throwable, including a missing row, results in null, so callers must check the
			// result.
			return new TrackTable(dbHelper).findById(dbHelper, id);
		} catch (Throwable e) {
			Log.e("getTrack", "failed " + id);
			return null;
		}
	}

	public static Collection loadTracks(Database dbHelper, int status,
			boolean loadAll) {
		// Returns the TrackTable query result for the given status; loadAll is passed through
		// unchanged.
		TrackTable store = new TrackTable(dbHelper);
		return store.findByStatus(dbHelper, status, loadAll);
	}

	public static Collection loadAllTracks(Database dbHelper, boolean loadAll) {
		TrackTable store = new TrackTable(dbHelper);
		// Same query as loadTracks with a status of -1; addPoint uses it to find a track to delete
		// when the database is full.
		return store.findByStatus(dbHelper, -1, loadAll);
	}

	/*************************************************************/
	/*** Clean Routine ***/
	/*************************************************************/
	protected final int cleanPoints(Vector points) {
		// Returns the number of points removed, 0 or 1, and removes it from the Vector in place;
		// only the first seven entries are examined.
		int result = 0;

		if (points.size() < 7) {
			return 0;
		}

		TrackPointStore p1 = (TrackPointStore) points.get(0);
		TrackPointStore p2 = (TrackPointStore) points.get(1);
		TrackPointStore p3 = (TrackPointStore) points.get(2);
		TrackPointStore p4 = (TrackPointStore) points.get(3);
		TrackPointStore p5 = (TrackPointStore) points.get(4);
		TrackPointStore p6 = (TrackPointStore) points.get(5);
		TrackPointStore p7 = (TrackPointStore) points.get(6);
		// Cleaning routine (attempt to clear spikes caused by faulty GPS data)

		if (cleanStreak > 5) {
			// After six cleans in a row the streak resets and backoffLimit drops to 0, so the next
			// five calls with at least seven points return early before cleaning resumes.
			Log.i("Track", "cleaned too many in a row - backing off");
			cleanStreak = 0;
			backoffLimit = 0;
			return result;
		}

		if (backoffLimit < 5) {
			backoffLimit++;
			Log.i("Track", "still backing off clean");
			return result;
		}

		// The call tests p4 with p3 and p5 as direct neighbours, averages p1 and p2 as the earlier
		// speeds and p6 and p7 as the later ones.
		if (isSpikeAmong(false, null, p1, p2, p3, p4, p5, p6, p7, null)) {
			if (!isSpike(true, p3, p5, p6)) {
				// If p5, with its speed recalculated from p3 as though p4 were gone, is not a
				// spike against p3 and p6, p4 is the bad point and is removed.
				p5.setSpeed(TrackPointStore.calculateSpeed(p3, p5));
				points.remove(p4);
				result++;
			} else if (!isSpike(true, p2, p4, p5)) {
				// Otherwise try dropping p3: p4's speed is recomputed from p2 and checked against
				// p2 and p5.
				p4.setSpeed(TrackPointStore.calculateSpeed(p2, p4));
				points.remove(p3);
				result++;
			} else {
				// When neither removal yields a clean neighbour, p4 is removed anyway.
				p5.setSpeed(TrackPointStore.calculateSpeed(p3, p5));
				points.remove(p4);
				result++;
			}
		}

		// If we did clean, increment the count
		if (result > 0) {
			// Only calls that got past the size and backoff checks change the streak.
			cleanStreak++;
		} else {
			cleanStreak = 0;
		}

		return result;
	}

	/*************************************************************/
	public String formatStartTime(Context context) {
		// Time of day of startTime in the device's time format; formatEndTime does the same for
		// endTime.
		return DateFormat.getTimeFormat(context).format(new Date(startTime));
	}

	public String getUploadStatusText(Resources resources) {
		String text = resources
				.getString(com.braretia.android.ui.activity.lite.R.string.uploaded_live_status);

		if (uploadStatus == 1) {
			text = resources
					.getString(com.braretia.android.ui.activity.lite.R.string.not_uploaded_status);
		} else if (uploadStatus == 2) {
			text = resources
					.getString(com.braretia.android.ui.activity.lite.R.string.uploaded_status);
		}

		return text;
	}

	public synchronized Collection getSpeedSamples() {
		// Returns one sample per filled distance bucket, in increasing distance order; empty slots
		// are skipped.
		Collection result = new ArrayList();

		if (speedBuckets != null) {
			for (int i = 0; i < speedBuckets.length; i++) {
				AbstractSampleAccumulator accumulator = speedBuckets[i];

				if (accumulator != null) {
					result.add(accumulator.getSample());
				}
			}
		}

		return result;
	}

	public void setDistance(double d) {
		this.distance = d;
	}

	public void setDuration(int i) {
		this.duration = i;
	}

	public void setId(long i) {
		this.id = i;
	}

	public void setMaxSpeedPoint(TrackPointStore point) {
		this.maxSpeedPoint = point;
		// The point must not be null, since its id is read; every point setter below has the same
		// requirement.
		this.maxSpeedPointId = point.getId();
	}

	/**
	 * Appends one point to the live track: fills in the point's derived values, stores it, updates
	 * totals, extremes, averages, the end point, the saved track row, the sliding windows and the
	 * grade, in that order.
	 */
	protected final void addPoint(TrackPointStore p, double timeThreshhold) {
		// Set first so the grade code at the end of this method reads the new point.
		currentPoint = p;

		// The first point fixes startTime and the ascent reference and gets zero speed, bearing,
		// distance and duration.
		if (pointCount == 0) {
			// Set start time and elevation
			this.startElevation = p.getAltitude();
			this.startTime = p.getTimestamp();
			this.endTime = p.getTimestamp();

			// Set initial calculation values
			p.setSpeed(0.0);
			p.setBearing(0);
			p.setDistance(0.0);
			p.setDuration(0);
		} else if (pointCount > 0) {
			// While paused, speed, distance and pause seconds are not computed, so p keeps the
			// values it arrived with. Until setEndPoint runs near the end of this method,
			// getEndPoint still returns the previous point, and every "previous point" lookup
			// here depends on that order.
			if (!isPaused()) {
				p.setSpeed((float) TrackPointStore.calculateSpeed(
						this.getEndPoint(), p));
				p.setDistance(this.getEndPoint().getDistance()
						+ TrackPointStore.distanceBetween(p,
								this.getEndPoint()));
				p.setBearing((int) TrackPointStore.bearing(
						this.getEndPoint(), p));
			}
			// Elapsed whole seconds since the track start; for example a timestamp 95,500 ms after
			// startTime gives 95.
			p.setDuration((int) (p.getTimestamp() - this.startTime) / 1000);

			if (pointCount == 1) {
				// The first point was given bearing 0, so the second point copies its bearing back
				// to it.
				this.getEndPoint().setBearing(p.getBearing());
			}

			// Tabulate elevations
			if (p.altitude > startElevation + 3) {
				// Example: with a reference of 100, an altitude of 104 adds 4 to totalAscent and
				// moves the reference to 104; a later altitude of 102 changes nothing because it
				// is within 3.
				this.totalAscent += p.altitude - startElevation;
				this.startElevation = p.getAltitude();
			}
			if (p.altitude < startElevation - 3) {
				this.totalDescent += startElevation - p.altitude;
				this.startElevation = p.getAltitude();
			}

			// Indexing runs before setEndPoint, and the time bucket uses the duration just set on
			// p.
			indexByTime((TrackPoint) p);
			indexBySpeed((TrackPoint) p);

			// Milliseconds since the previous point; for example 120 bpm over 5000 ms adds 120 *
			// 5000 / 60000 = 10 beats.
			int deltaTime = (int) (p.timestamp - this.getEndPoint().timestamp);

			if (deltaTime != 0) {
				totalBeats += p.heartRate * (deltaTime / 60000.0);
				totalSteps += p.cadence * (deltaTime / 60000.0);
			}
		}

		try {
			// A full database triggers one retry after deleting another track; if the retry also
			// fails the exception leaves this method, and if one track or none is listed the point
			// is not stored and processing continues.
			p.accept(dbHelper);
		} catch (SQLiteFullException e) {
			Log.e("Track", "DB full");
			// Make room by deleting the first listed track
			Collection all = loadAllTracks(dbHelper, true);
			Iterator atracks = all.iterator();

			if (atracks.hasNext() && all.size() > 1) {
				Track otrack = (Track) atracks.next();
				otrack.delete();
				Log.e("Track", "Deleted oldest track");
				p.accept(dbHelper);
			}
		}

		if (pointCount == 0) {
			// The start point is set after accept, so the id it copies comes from the point after
			// storing.
			this.setStartPoint(p);
		}

		// Previous totals are captured before they are overwritten so the moving totals can take
		// the difference for this step.
		double lastTotalDistance = this.getDistance();
		int lastDuration = this.getDuration();

		this.pointCount++;

		// Track distance is the cumulative distance carried by the point, and duration is
		// recomputed from the new endTime.
		distance = p.distance;
		this.endTime = p.timestamp;
		this.duration = (int) (endTime - startTime) / 1000;

		if (p.getSpeed() > timeThreshhold) {
			// The whole step counts as moving when this point's speed exceeds the threshold; for
			// example going from 1000 m at 300 s to 1012 m at 303 s adds 12 to movingDistance and
			// 3 to movingDuration.
			this.movingDistance += (distance - lastTotalDistance);
			this.movingDuration += (duration - lastDuration);
		}

		// Track-level max/min
		if (getMaxElevationPoint() == null) {
			// Strict comparisons in all extreme checks mean a tie keeps the earlier point.
			this.setMaxElevationPoint(p);
			this.maxElevation = p.getAltitude();
		} else if (getMaxElevationPoint().altitude < p.altitude) {
			this.setMaxElevationPoint(p);
			this.maxElevation = p.altitude;
		}

		if (this.getMinElevationPoint() == null) {
			this.setMinElevationPoint(p);
			this.minElevation = p.getAltitude();
		} else if (this.getMinElevationPoint().altitude > p.altitude) {
			this.setMinElevationPoint(p);
			this.minElevation = p.altitude;
		}

		if (getMaxSpeedPoint() == null) {
			// The first point becomes the max speed point without setting maxSpeed, which changes
			// only when a strictly faster point arrives.
			this.setMaxSpeedPoint(p);
			this.setMaxSpeedStartPointId(p.getId());
		} else if (getMaxSpeedPoint().speed < p.speed) {
			this.setMaxSpeedPoint(p);
			this.maxSpeed = p.speed;
			this.setMaxSpeedStartPointId(p.getId());
		}

		if (this.getMaxLatitudePoint() == null) {
			this.setMaxLatitudePoint(p);
		} else if (this.getMaxLatitudePoint().getLat() < p.getLat()) {
			this.setMaxLatitudePoint(p);
		}

		if (this.getMinLatitudePoint() == null) {
			this.setMinLatitudePoint(p);
		} else if (this.getMinLatitudePoint().getLat() > p.getLat()) {
			this.setMinLatitudePoint(p);
		}

		if (this.getMaxLongitudePoint() == null) {
			this.setMaxLongitudePoint(p);
		} else if (this.getMaxLongitudePoint().getLon() < p.getLon()) {
			this.setMaxLongitudePoint(p);
		}

		if (this.getMinLongitudePoint() == null) {
			this.setMinLongitudePoint(p);
		} else if (this.getMinLongitudePoint().getLon() > p.getLon()) {
			this.setMinLongitudePoint(p);
		}

		if (duration > 0) {
			// Average over total elapsed time, for example 3000 m over 1000 s gives 3.0.
			this.avgSpeed = distance / duration;
		}

		if (movingDuration > 0) {
			// Moving distance per moving second, for example 1200 over 400 gives 3.0.
			this.avgPace = movingDistance / movingDuration;
		}

		if (duration > 0) {
			// Beats divided by total minutes, for example 1500 beats over 600 s gives 150; results
			// above 220 are stored as 0.
			this.avgHeartRate = (int) (totalBeats / (duration / 60.0));
			this.avgCadence = (int) (totalSteps / (duration / 60.0));
			if (avgHeartRate > 220) {
				avgHeartRate = 0;
			}
		}

		if (maxHeartRate < p.heartRate) {
			maxHeartRate = p.heartRate;
		}

		if (maxCadence < p.cadence) {
			maxCadence = p.cadence;
		}

		// Must follow every use of getEndPoint above, which until here returns the previous point.
		this.setEndPoint(p);

		// The track row is written once for every point added.
		this.update();

		/** Maintain sliding windows: last 60 seconds, last unit distance, last 100 m **/
		timeWindowPoints.add(p);

		// Removes points whose elapsed seconds are more than 60 below p's; for points at 0, 30, 61
		// and 90 s, adding the 90 s point removes only the 0 s point, which becomes
		// window60sStart.
		while ((timeWindowPoints.size() > 0)
				&& (p.getDuration() > ((TrackPointStore) timeWindowPoints
						.get(0)).getDuration() + 60f)) {
			window60sStart = (TrackPointStore) timeWindowPoints.remove(0);
		}

		distanceWindowPoints.add(p);

		// Same trimming by distance, keeping points within one unitMeters of p; window1kmStart is
		// the last point more than one unit behind.
		while ((distanceWindowPoints.size() > 0)
				&& (p.distance > ((TrackPointStore) distanceWindowPoints.get(0)).distance
						+ unitMeters)) {
			window1kmStart = (TrackPointStore) distanceWindowPoints.remove(0);
		}

		shortWindowPoints.add(p);

		while ((shortWindowPoints.size() > 0)
				&& (p.distance > ((TrackPointStore) shortWindowPoints.get(0)).distance + 100)) {
			// window100mStart is the last point more than 100 m behind p, the base for the grade
			// below.
			window100mStart = (TrackPointStore) shortWindowPoints.remove(0);
		}

		if ((window100mStart != null) && (this.currentPoint != null)) {
			double hd = this.currentPoint.distance - window100mStart.distance;
			// Example: a rise of 5 over 125 m gives 5 / 125 * 100 = 4 percent; if hd is not
			// positive the previous grade is kept.
			int vd = this.currentPoint.altitude - window100mStart.altitude;

			if (hd > 0) {
				currentGrade = (int) ((vd / hd) * 100f);
			}
		}

		// Only one of the two extremes can change per point.
		if (currentGrade > maxGrade) {
			maxGrade = currentGrade;
		} else if (currentGrade < minGrade) {
			minGrade = currentGrade;
		}
	}

	public void setName(String n) {
		this.name = n;
	}

	protected final boolean isSpike(boolean recalc, TrackPointStore bp,
			TrackPointStore p, TrackPointStore ap) {
		// Checks p against only its direct neighbours bp and ap; with no outer points both
		// averages are 0.
		return isSpikeAmong(recalc, null, null, null, bp, p, ap, null, null,
				null);
	}

	/**
	 * Decides whether p's speed is a spike. bp and ap are its direct neighbours, p1 to p3 give an
	 * average of earlier speeds and b2 to b4 an average of later ones; null entries are skipped.
	 * When recalc is true p's speed is recomputed from bp first. A tolerance derived from time
	 * gaps and bearing values loosens the rules, which are tried in order until one matches.
	 */
	protected final boolean isSpikeAmong(boolean recalc, TrackPointStore p1,
			TrackPointStore p2, TrackPointStore p3, TrackPointStore bp,
			TrackPointStore p, TrackPointStore ap, TrackPointStore b2,
			TrackPointStore b3, TrackPointStore b4) {
		boolean isSpike = false;
		int nBy = 0;
		double before = 0;

		// With no non-null earlier points, avgBefore stays 0 because before is 0.
		if (p1 != null) {
			nBy++;
			before += p1.speed;
		}
		if (p2 != null) {
			nBy++;
			before += p2.speed;
		}
		if (p3 != null) {
			nBy++;
			before += p3.speed;
		}

		double avgBefore = before;

		if (nBy > 0) {
			avgBefore = before / (double) nBy;
		}

		int nAy = 0;
		double after = 0;

		if (b4 != null) {
			nAy++;
			after += b4.speed;
		}
		if (b3 != null) {
			nAy++;
			after += b3.speed;
		}
		if (b2 != null) {
			nAy++;
			after += b2.speed;
		}

		double avgAfter = after;

		if (nAy > 0) {
			avgAfter = after / (double) nAy;
		}

		// With recalc, bp must not be null since the speed is taken from bp to p.
		double pSpeed = p.getSpeed();
		if (recalc == true) {
			pSpeed = TrackPointStore.calculateSpeed(bp, p);
		}

		// p1Pause ends as the largest bearing value among p, bp and ap.
		int p1Pause = p.getBearing();
		int p1Time = 0;
		int p2Time = 0;

		if (bp != null) {
			// Gaps in whole seconds to each neighbour; a missing neighbour leaves its gap at 0,
			// which makes pTime 0.
			p1Time = (int) (p.timestamp - bp.timestamp) / 1000;
		}
		if (ap != null) {
			p2Time = (int) (ap.timestamp - p.timestamp) / 1000;
		}

		// The shorter gap sets the base adjustment.
		int pTime = (p1Time < p2Time ? p1Time : p2Time);

		if ((bp != null) && (p1Pause < bp.bearing)) {
			p1Pause = bp.bearing;
		}
		if ((ap != null) && (p1Pause < ap.bearing)) {
			p1Pause = ap.bearing;
		}

		// Neighbour speeds
		double pastSpeed = 0;

		if (bp != null) {
			pastSpeed = bp.speed;
		}

		double nextSpeed = 0;

		if (ap != null) {
			nextSpeed = ap.speed;
		}

		double pastDelta = pSpeed - pastSpeed;
		double nextDelta = pSpeed - nextSpeed;
		double beforeDelta = pSpeed - avgBefore;
		double afterDelta = pSpeed - avgAfter;
		double speedAdjustment = 1.0;

		// Example: a shortest gap of 3 s gives 1.4, a p1Pause of 45 multiplies it by 1.4 to 1.96,
		// and the tolerance is 2 / 1.96, about 1.02; a 20 s gap with p1Pause 0 gives 1.0 and a
		// tolerance of 2.0.
		if (pTime < 2) {
			speedAdjustment = 1.5;
		} else if (pTime < 5) {
			speedAdjustment = 1.4;
		} else if (pTime < 8) {
			speedAdjustment = 1.3;
		} else if (pTime < 15) {
			speedAdjustment = 1.2;
		} else if (pTime < 60) {
			speedAdjustment = 1.0;
		}

		if (p1Pause != 0) {
			if (p1Pause < 10) {
				speedAdjustment *= .7;
			} else if (p1Pause < 30) {
				speedAdjustment *= 1.2;
			} else if (p1Pause < 60) {
				speedAdjustment *= 1.4;
			} else if (p1Pause < 100) {
				speedAdjustment *= 1.5;
			} else {
				speedAdjustment *= 2.0;
			}
		}

		// Multiplier used by the spike rules, never below 1
		double tolerance = 2.0 / speedAdjustment;

		if (tolerance < 1.0) {
			tolerance = 1.0;
		}

		boolean generalSpike = true;

		// Example: with pSpeed 20 and all four neighbour speeds 4, each ratio is 20 / 5 = 4, so
		// totalMultiple is 256 times speedAdjustment, well above 10.
		if (generalSpike) {
			// General spike: combined ratio against all neighbours
			double totalMultiple = speedAdjustment
					* ((pSpeed / (1 + pastSpeed))
							* (pSpeed / (1 + nextSpeed))
							* (pSpeed / (1 + avgBefore))
							* (pSpeed / (1 + avgAfter)));

			// Each rule also requires pSpeed to be near or above maxSpeed, which addPoint
			// sets to the speed of the fastest point so far. For example, dividing by 1.05 lets a
			// speed through once it is above about 95% of that value. It is 0 until a faster point
			// replaces the first one, so early on this test passes for any positive speed.
			isSpike = totalMultiple > 10 && pSpeed > 1.5 * pastSpeed
					&& pSpeed > 1.5 * nextSpeed
					&& pSpeed > 1.5 * avgBefore
					&& pSpeed > 1.5 * avgAfter
					&& pSpeed > maxSpeed / 1.05;

			if (isSpike) {
				logSpike(new StringBuilder("Total ").append(totalMultiple)
						.toString(), pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		// Each later rule is tried only while no earlier one has matched; the first match decides
		// the result and the name passed to logSpike.
		if (!isSpike) {
			// Basic
			isSpike = pSpeed > 1.1 * tolerance * pastSpeed
					&& pSpeed > maxSpeed / 1.001
					&& pSpeed > 1.1 * tolerance * nextSpeed;

			if (isSpike) {
				logSpike("Basic", pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		if (!isSpike) {
			// BasicDiff
			isSpike = pastDelta > 2 * tolerance
					&& nextDelta > 2 * tolerance
					&& beforeDelta > 1.5 * tolerance
					&& afterDelta > 1.5 * tolerance
					&& pSpeed > maxSpeed / 1.001;

			if (isSpike) {
				logSpike("BasicDiff", pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		if (!isSpike) {
			// CloseMax
			isSpike = pSpeed > 1.3 * tolerance * pastSpeed
					&& pSpeed > maxSpeed / 1.01
					&& pSpeed > 1.2 * nextSpeed;

			if (isSpike) {
				logSpike("CloseMax", pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		if (!isSpike) {
			// BigJump
			isSpike = (pSpeed > pastSpeed * tolerance * 2
					&& pSpeed > maxSpeed / 1.005 && pSpeed > avgAfter
					* tolerance)
					|| (pSpeed > pastSpeed * tolerance * 5
							&& pSpeed > maxSpeed / 1.1 && pSpeed > avgAfter
							* tolerance);

			if (isSpike) {
				logSpike("BigJump", pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		if (!isSpike) {
			// Symmetrical
			isSpike = pSpeed > 5
					&& pSpeed > maxSpeed1min / 1.1
					&& pSpeed > 3 * tolerance * pastSpeed
					&& pSpeed > 3 * tolerance * nextSpeed;

			if (isSpike) {
				logSpike("Symmetrical", pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		if (!isSpike) {
			// AsymmetricLeading
			isSpike = pSpeed > 5
					&& pSpeed > maxSpeed1min / 1.1
					&& pSpeed > 2 * tolerance * pastSpeed
					&& pSpeed > nextSpeed * tolerance * 6;

			if (isSpike) {
				logSpike("AsymmetricLeading", pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		if (!isSpike) {
			// AsymmetricTrailing
			isSpike = pSpeed > 5
					&& pSpeed > maxSpeed1min / 1.1
					&& pSpeed > 6 * tolerance * pastSpeed
					&& pSpeed > 2 * tolerance * nextSpeed;

			if (isSpike) {
				logSpike("AsymmetricTrailing", pSpeed, avgBefore, avgAfter,
						tolerance, pastSpeed, nextSpeed);
			}
		}

		return isSpike;
	}

	// Spike logging hook, currently does nothing
	private void logSpike(String spikeCondition, double pSpeed, double prev,
			double next, double attenuator, double oppsp, double oppsp2) {
	}

	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	public double getTotalBeats() {
		return totalBeats;
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	public double getTotalSteps() {
		return totalSteps;
	}

	public int getMaxCadence() {
		return maxCadence;
	}

	public int getAvgCadence() {
		return avgCadence;
	}

	public long getMaxLatitudePointId() {
		return maxLatitudePointId;
	}

	public long getMinLatitudePointId() {
		return minLatitudePointId;
	}

	public long getMaxLongitudePointId() {
		return maxLongitudePointId;
	}

	public long getMinLongitudePointId() {
		return minLongitudePointId;
	}

	/**
	 * Loads the point by id on first use when only the id is known; if the load gives null, the
	 * next call tries again. The other point getters follow the same pattern.
	 */
	@Override
	public TrackPointStore getMaxElevationPoint() {
		if ((maxElevationPoint == null) && (maxElevationPointId > 0)) {
			maxElevationPoint = TrackPointStore.loadById(dbHelper,
					maxElevationPointId);
		}

		return maxElevationPoint;
	}

	public TrackPointStore getMinElevationPoint() {
		if ((minElevationPoint == null) && (minElevationPointId > 0)) {
			minElevationPoint = TrackPointStore.loadById(dbHelper,
					minElevationPointId);
		}

		return minElevationPoint;
	}

	@Override
	public TrackPointStore getMaxSpeedPoint() {
		if ((maxSpeedPoint == null) && (maxSpeedPointId > 0)) {
			maxSpeedPoint = TrackPointStore.loadById(dbHelper, maxSpeedPointId);
		}

		return maxSpeedPoint;
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public double getMaxSpeed1min() {
		return maxSpeed1min;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public long getMaxSpeedPointId() {
		return maxSpeedPointId;
	}

	public int getTotalAscent() {
		return totalAscent;
	}

	public int getTotalDescent() {
		return totalDescent;
	}

	public long getMaxElevationPointId() {
		return maxElevationPointId;
	}

	public long getMinElevationPointId() {
		return minElevationPointId;
	}

	public int getPointCount() {
		return pointCount;
	}

	public String formatMaxSpeed() {
		// The speed and altitude formatters all receive the track's units code.
		return Speed.formatWithUnit(maxSpeed, units);
	}

	public String formatAvgSpeed() {
		return Speed.formatWithUnit(avgSpeed, units);
	}

	public String formatAvgPace() {
		return Speed.formatWithUnit(avgPace, units);
	}

	public String formatMaxSpeedUnit() {
		return PaceFormatter.formatPace(units, maxSpeed);
	}

	public String formatAvgSpeedUnit() {
		return PaceFormatter.formatPace(units, avgSpeed);
	}

	public String formatAvgPaceUnit() {
		return PaceFormatter.formatPace(units, avgPace);
	}

	public String formatMaxElevation() {
		return AltitudeUnits.formatAltitude(maxElevation, units);
	}

	public String formatMinElevation() {
		return AltitudeUnits.formatAltitude(minElevation, units);
	}

	public String formatTotalAscent() {
		return AltitudeUnits.formatAltitude(totalAscent, units);
	}

	public String formatTotalDescent() {
		return AltitudeUnits.formatAltitude(totalDescent, units);
	}

	public String getNoteText() {
		return note;
	}

	public int getMovingDuration() {
		return movingDuration;
	}

	public double getMovingDistance() {
		return movingDistance;
	}

	public double getAvgPace() {
		return avgPace;
	}

	public String formatStartDate(Context context) {
		return DateFormat.getMediumDateFormat(context).format(
				new Date(startTime));
	}

	@Override
	public Collection getPoints() {
		// Loads TrackDistancePoint rows, the same kind growSpeedIndex deletes before saving merged
		// distance samples.
		return TrackDistancePoint.loadAll(dbHelper, this);
	}

	public void setDescription(String d) {
		this.description = d;
	}

	public void setMaxSpeed(double d) {
		this.maxSpeed = d;
	}

	public void setMaxLatitudePoint(TrackPointStore point) {
		this.maxLatitudePoint = point;
		this.maxLatitudePointId = point.getId();
	}

	public void setUnits(int units) {
		this.units = units;
		// Resets to 1000 m before the checks, so any code other than 1 or 2 means kilometres; the
		// new width applies to the distance window from the next point.
		unitMeters = 1000;

		if (this.units == 1) {
			// statute mile
			unitMeters = 1609.344f;
		} else if (this.units == 2) {
			// nautical mile
			unitMeters = 1852f;
		}
	}

	public void setStartTime(long l) {
		this.startTime = l;
	}

	public synchronized Collection getTimeSamples() {
		// Returns one sample per filled time bucket, in increasing elapsed-time order.
		Collection result = new ArrayList();

		if (timeBuckets != null) {
			for (int i = 0; i < timeBuckets.length; i++) {
				AbstractSampleAccumulator accumulator = timeBuckets[i];

				if (accumulator != null) {
					result.add(accumulator.getSample());
				}
			}
		}

		return result;
	}

	public String formatEndTime(Context context) {
		return DateFormat.getTimeFormat(context).format(new Date(endTime));
	}

	public void setServerId(String s) {
		this.serverId = s;
	}

	public void setMaxSpeed1min(double d) {
		this.maxSpeed1min = d;
	}

	public void setMinLatitudePoint(TrackPointStore point) {
		this.minLatitudePoint = point;
		this.minLatitudePointId = point.getId();
	}

	public void setUploadStatus(int status) {
		this.uploadStatus = status;
	}

	public void setEndTime(long l) {
		this.endTime = l;
	}

	public long getId() {
		return id;
	}

	public String formatEndDate(Context context) {
		return DateFormat.getMediumDateFormat(context)
				.format(new Date(endTime));
	}

	public void setUrl(String s) {
		this.url = s;
	}

	public void setAvgSpeed(double d) {
		this.avgSpeed = d;
	}

	public void setMaxLongitudePoint(TrackPointStore point) {
		this.maxLongitudePoint = point;
		this.maxLongitudePointId = point.getId();
	}

	public void setFlags(int f) {
		this.flags = f;
	}

	public void setMaxSpeedStartPointId(long l) {
		this.maxSpeedStartPointId = l;
	}

	public int getDuration() {
		return duration;
	}

	public void setNote(String t) {
		this.note = t;
	}

	public void setMovingDistance(double d) {
		this.movingDistance = d;
	}

	public void setMinLongitudePoint(TrackPointStore point) {
		this.minLongitudePoint = point;
		this.minLongitudePointId = point.getId();
	}

	public void setMaxGrade(int g) {
		this.maxGrade = g;
	}

	public void setMaxLatitudePointId(long l) {
		this.maxLatitudePointId = l;
	}

	public void setAvgPace(double d) {
		this.avgPace = d;
	}

	public void setStartPoint(TrackPointStore point) {
		this.startPoint = point;
		this.startPointId = point.getId();
	}

	public void setMinGrade(int g) {
		this.minGrade = g;
	}

	public void setMaxSpeedPointId(long l) {
		this.maxSpeedPointId = l;
	}

	public double getDistance() {
		return distance;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setTotalBeats(double d) {
		this.totalBeats = d;
	}

	public void setEndPoint(TrackPointStore point) {
		this.endPoint = point;
		this.endPointId = point.getId();
	}

	public void setMaxElevationPointId(long l) {
		this.maxElevationPointId = l;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setTotalSteps(double d) {
		this.totalSteps = d;
	}

	public void setMaxElevationPoint(TrackPointStore point) {
		this.maxElevationPoint = point;
		this.maxElevationPointId = point.getId();
	}

	public void setMaxElevation(int i) {
		this.maxElevation = i;
	}

	public void setMinElevationPointId(long l) {
		this.minElevationPointId = l;
	}

	public String formatDistanceValue() {
		return Distance.formatDistance(distance, units);
	}

	public void setMinElevationPoint(TrackPointStore point) {
		this.minElevationPoint = point;
		this.minElevationPointId = point.getId();
	}

	public void setMinElevation(int i) {
		this.minElevation = i;
	}

	public void setStartPointId(long l) {
		this.startPointId = l;
	}

	public String formatDuration() {
		// duration is in seconds, so it is converted to milliseconds, for example 95 s to 95000.
		return new DurationFormatter(duration * 1000).format();
	}

	public void setTotalAscent(int i) {
		this.totalAscent = i;
	}

	public void setEndPointId(long l) {
		this.endPointId = l;
	}

	public int getUploadStatusCode() {
		return uploadStatus;
	}

	public void setTotalDescent(int i) {
		totalDescent = i;
	}

	public void setMinLatitudePointId(long l) {
		this.minLatitudePointId = l;
	}

	public String getName() {
		return name;
	}

	public void setPointCount(int p) {
		pointCount = p;
	}

	public void setMaxLongitudePointId(long l) {
		this.maxLongitudePointId = l;
	}

	public String getDescription() {
		return description;
	}

	public void setMovingDuration(int d) {
		this.movingDuration = d;
	}

	public void setMinLongitudePointId(long l) {
		this.minLongitudePointId = l;
	}

	public String getServerId() {
		return serverId;
	}

	public void setMaxHeartRate(int p) {
		this.maxHeartRate = p;
	}

	public String getUrl() {
		return url;
	}

	public void setAvgHeartRate(int p) {
		this.avgHeartRate = p;
	}

	public void setMaxCadence(int c) {
		this.maxCadence = c;
	}

	public boolean isPaused() {
		// For example flags 3 has bit 0 set and counts as paused, while flags 2 does not.
		return (flags & 1) > 0;
	}

	public int getFlags() {
		return flags;
	}

	public void setAvgCadence(int c) {
		this.avgCadence = c;
	}

	/**
	 * Doubles the bucket width until delta fits in 500 slots. Each pass deletes the stored
	 * distance rows, merges slots i and i + 1 into slot i / 2 and saves each non-empty merged
	 * sample. Example: width 10 and delta 5000 gives index 500, so the width becomes 20, slots 498
	 * and 499 merge into slot 249 starting at 4980, and 5000 lands in slot 250.
	 */
	protected void growSpeedIndex(int delta) {
		while (delta / speedBucketSize >= 500) {
			TrackDistancePoint.deleteAll(dbHelper, this);
			speedBucketSize *= 2;

			// Merge buckets pairwise
			SampleAggregator[] rebucket = new SampleAggregator[500];

			for (int i = 0; i < speedBuckets.length - 1; i += 2) {
				SampleAggregator b1 = speedBuckets[i];
				SampleAggregator b2 = speedBuckets[i + 1];

				SampleAggregator nb = new SampleAggregator(speedBucketSize
						* (i / 2), id);

				nb.mergeFrom(b1);
				nb.mergeFrom(b2);

				if (!nb.isEmpty()) {
					rebucket[i / 2] = nb;
					nb.getSample().accept(dbHelper);
				}
			}

			speedBuckets = rebucket;
		}
	}

	/*
	 * Add the point to the bucket for its distance
	 */
	private final void indexBySpeed(TrackPoint t) {
		// Whole metres of cumulative distance; for example 1234.7 m with width 10 goes to slot
		// 123.
		int delta = (int) t.getDistance();

		if (delta < 0) {
			Log.e("negative measure", t.toString());

			return;
		}

		if (delta / speedBucketSize >= 500) {
			growSpeedIndex(delta); // Rebucket
		}

		int index = delta / speedBucketSize;
		SampleAggregator bucket = speedBuckets[index];

		if (bucket == null) {
			// A new bucket records this track's id as it is when the bucket is created, and starts
			// at width times index.
			bucket = new SampleAggregator(speedBucketSize * index, id);

			// Save the previous bucket's sample if it has not been saved yet
			if ((lastSpeedBucket != null)
					&& (lastSpeedBucket.getSample().getId() == 0)) {
				lastSpeedBucket.getSample().accept(dbHelper);
			}
		}

		// An existing bucket simply takes the point; its sample is saved when a later point opens
		// a different bucket.
		bucket.addSample(t);

		speedBuckets[index] = bucket;

		lastSpeedBucket = bucket;
	}

	/**
	 * Same doubling and pairwise merge as growSpeedIndex, applied to elapsed seconds and the
	 * stored time rows.
	 */
	private final void growTimeIndex(int delta) {
		while (delta / timeBucketSize >= 500) {
			TrackTimePoint.deleteAll(this.dbHelper, this);
			timeBucketSize *= 2;
			// Merge buckets pairwise
			SummaryAggregator[] rebucket = new SummaryAggregator[500];

			for (int i = 0; i < timeBuckets.length - 1; i += 2) {
				SummaryAggregator b1 = timeBuckets[i];
				SummaryAggregator b2 = timeBuckets[i + 1];

				SummaryAggregator nb = new SummaryAggregator(timeBucketSize
						* (i / 2), id);

				nb.mergeFrom(b1);
				nb.mergeFrom(b2);

				if (!nb.isEmpty()) {
					rebucket[i / 2] = nb;
					nb.getSample().accept(dbHelper);
				}
			}

			timeBuckets = rebucket;
		}
	}

	/*
	 * Add the point to the bucket for its elapsed time
	 */
	private final void indexByTime(TrackPoint t) {
		// Elapsed whole seconds set by addPoint; for example 4999 s with width 10 goes to slot
		// 499, while 5000 s first widens buckets to 20 and goes to slot 250.
		int delta = t.getDuration();

		if (delta < 0) {
			Log.e("negative measure", t.toString());

			return;
		}

		if (delta / timeBucketSize >= 500) {
			growTimeIndex(delta); // Rebucket
		}

		int index = delta / timeBucketSize;
		SummaryAggregator bucket = timeBuckets[index];

		if (bucket == null) {
			bucket = new SummaryAggregator(timeBucketSize * index, id);

			// Save the previous bucket's sample if it has not been saved yet
			if ((lastTimeBucket != null)
					&& (lastTimeBucket.getSample().getId() == 0)) {
				lastTimeBucket.getSample().accept(dbHelper);
			}
		}

		bucket.addSample(t);

		timeBuckets[index] = bucket;

		lastTimeBucket = bucket;
	}

	@Override
	public TrackPointStore getStartPoint() {
		if ((startPoint == null) && (startPointId > 0)) {
			startPoint = TrackPointStore.loadById(dbHelper, startPointId);
		}

		if (startPoint == null) {
			// A null start point is logged and returned; getEndPoint does the same for the end
			// point.
			Log.w("WARNING: getStartPoint", startPointId + " returned null for Track " + id);
		}

		return startPoint;
	}

	@Override
	public TrackPointStore getEndPoint() {
		if ((endPoint == null) && (endPointId > 0)) {
			endPoint = TrackPointStore.loadById(dbHelper, endPointId);
		}

		if (endPoint == null) {
			Log.e("WARNING: getEndPoint", endPointId + " returned null for Track " + id);
		}

		return endPoint;
	}

	public int computeEnergy(int weight, int age, boolean male) {
		// Passes the track name with the duration in seconds, avgSpeed, avgHeartRate and the given
		// body values to CalorieCalculator.
		return CalorieCalculator.caloriesBurned(weight, name, duration,
				avgSpeed, avgHeartRate, age, male);
	}

	@Override
	public TrackPointStore getMaxLatitudePoint() {
		if ((maxLatitudePoint == null) && (maxLatitudePointId > 0)) {
			maxLatitudePoint = TrackPointStore.loadById(dbHelper, maxLatitudePointId);
		}

		return maxLatitudePoint;
	}

	@Override
	public TrackPointStore getMinLatitudePoint() {
		if ((minLatitudePoint == null) && (minLatitudePointId > 0)) {
			minLatitudePoint = TrackPointStore.loadById(dbHelper, minLatitudePointId);
		}

		return minLatitudePoint;
	}

	@Override
	public TrackPointStore getMaxLongitudePoint() {
		if ((maxLongitudePoint == null) && (maxLongitudePointId > 0)) {
			maxLongitudePoint = TrackPointStore.loadById(dbHelper, maxLongitudePointId);
		}

		return maxLongitudePoint;
	}

	@Override
	public TrackPointStore getMinLongitudePoint() {
		if ((minLongitudePoint == null) && (minLongitudePointId > 0)) {
			minLongitudePoint = TrackPointStore.loadById(dbHelper, minLongitudePointId);
		}

		return minLongitudePoint;
	}

	public int getCurrentGrade() {
		return currentGrade;
	}

	public int getMaxGrade() {
		return maxGrade;
	}

	public int getMinGrade() {
		return minGrade;
	}

	public double getRecentPace() {
		double pace = 0f;

		// Returns 0 until the 60 s window has a start and the elapsed seconds have advanced past it.
		if ((window60sStart != null) && (currentPoint != null)) {
			// Example: 180 m covered in the 60 s since the window start gives 3.0 per second.
			double hd = currentPoint.distance - window60sStart.distance;
			int timeDelta = currentPoint.duration - window60sStart.duration;

			if (timeDelta > 0) {
				pace = hd / timeDelta;
			}
		}

		return pace;
	}

	public double getRecentSpeed() {
		double pace = 0f;

		if ((window1kmStart != null) && (currentPoint != null)) {
			// Divides one full distance unit by the seconds since window1kmStart, for example 1000
			// m over 250 s gives 4.0; it stays 0 until a point has left the distance window.
			int timeDelta = currentPoint.duration - window1kmStart.duration;

			if (timeDelta > 0) {
				pace = unitMeters / timeDelta;
			}
		}

		return pace;
	}

	@Override
	public int getUnits() {
		return units;
	}

	public void rebuildIndexes() {
		// Replays stored time measurements into the time index and distance rows into the distance
		// index inside one transaction; an exception before setTransactionSuccessful makes
		// endTransaction roll the writes back.
		Iterator i = loadMeasurements().iterator();
		dbHelper.getDatabase().beginTransaction();
		try {
			while (i.hasNext()) {
				indexByTime((TrackPoint) i.next());
			}

			i = getPoints().iterator();

			while (i.hasNext()) {
				indexBySpeed((TrackPoint) i.next());
			}

			dbHelper.getDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getDatabase().endTransaction();
		}
	}

	public Collection loadPoints() {
		return TrackPointStore.loadAll(dbHelper, this);
	}

	public Collection loadMeasurements() {
		return TrackTimePoint.loadAll(dbHelper, this);
	}

	public void save() {
		// Inserts a new track row, while update rewrites the existing one and runs after every
		// addPoint.
		new TrackTable(dbHelper).insertTrack(this);
	}

	public void update() {
		new TrackTable(dbHelper).updateTrack(this);
	}

	public void delete() {
		// Removes the track row, then this track's point, distance and time rows.
		new TrackTable(dbHelper).deleteTrack(this);
		TrackPointStore.deleteAll(dbHelper, this);
		TrackDistancePoint.deleteAll(dbHelper, this);
		TrackTimePoint.deleteAll(dbHelper, this);
	}

	public long getStartPointId() {
		return startPointId;
	}

	public long getEndPointId() {
		return endPointId;
	}

	public long getMaxSpeedStartPointId() {
		return maxSpeedStartPointId;
	}

	public int getMaxElevation() {
		return maxElevation;
	}

	public int getMinElevation() {
		return minElevation;
	}
}
