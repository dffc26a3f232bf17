/*
 * Unit tests that drive TrackManager, PositionManager and Track directly under Robolectric to pin
 * down the rules recording depends on. Before each test, a fresh Database is opened, metric units
 * are set and the shared pending-location queue is emptied, so no fix from an earlier test leaks
 * in. Tests of live sample handling call session() and then push fixes through fix(), which
 * delivers and flushes each fix before returning. The other tests build TrackPointStore points
 * with point() and call Track methods on them or on rows saved through savedTrack().
 */
package com.braretia.android.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.braretia.android.AppPrefs;
import com.braretia.android.db.Database;
import com.braretia.android.metrics.TrainingInterval;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.metrics.ArrayEncoder;
import com.braretia.metrics.GeoCoordinate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** The rules recording rests on: fix filter, averaging, spike cleaning, calories, plan progress, storage, encoding. */
@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {
	/**
	 * Points built from this step differ only in latitude, so distances along a test track are
	 * multiples of it.
	 */
	private static final double STEP = 0.0001; // degrees of latitude, about 11 m
	private Application app;
	private Database db;
	private TrackManager tm;
	private PositionManager pm;
	/**
	 * Wall-clock base taken once per test; every fix and point time is an offset from it, so the
	 * stale-fix and clock-ahead checks compare against this instant.
	 */
	private long now;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Sets the unit system so the metric distances asserted below hold.
		AppPrefs.getPrefs(app).edit().putString("unitsNew", "metric").commit();
		db = new Database(app).open();
		now = System.currentTimeMillis();
		// pendingLocations is static, so fixes queued by an earlier test would otherwise be
		// flushed into this test's session.
		PositionManager.pendingLocations.clear();
	}

	/** The managers of a session as AppService joins them, driven here without its threads. */
	private void session() {
		AppService service = Robolectric.buildService(AppService.class).create().get();
		// TrackManager and PositionManager refer to each other, so the position manager is set on
		// the track manager once both exist, and start() is called only after that.
		tm = new TrackManager(service, null, null, 0, false, false);
		pm = new PositionManager(service, tm, false, false);
		tm.setPositionManager(pm);
		pm.start();
	}

	/** A fix from the provider, as the PollingThread takes it in. */
	private void fix(double lat, long time, Float accuracy, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(9.0);
		l.setTime(time);
		if (accuracy != null) {
			l.setAccuracy(accuracy);
		}
		l.setSpeed(speed);
		// Flushing right after delivery makes each fix take effect before fix() returns, and the
		// counts asserted after every call rely on that.
		pm.onLocationChanged(l);
		pm.flushPendingLocations();
	}

	private TrackPointStore point(int i, long time, int heartRate) {
		TrackPointStore p = new TrackPointStore();
		// Point i lies i steps north of 45°N at 9°E, so consecutive indices are about 11 m apart.
		p.setLat(45.0 + i * STEP);
		p.setLon(9.0);
		p.setTimestamp(time);
		p.setHeartRate(heartRate);
		return p;
	}

	private Track savedTrack(String category) {
		Track t = new Track(db);
		t.setName(category);
		// Saving first gives the track an id, which points filed with setTrackId need.
		t.save();
		return t;
	}

	@Test
	public void fixesAreTakenWithinTheAccuracyThresholdAtMostOncePerSecond() {
		session(); // threshold "Good": 30 m
		// An accuracy of 50 m is above the 30 m threshold: the state moves to 1 and the status
		// text reports it, but no sample is taken.
		fix(45.0, now, 50f, 5);
		assertEquals(1, pm.getState());
		assertEquals("Marginal signal (75%) (below accuracy threshold)", pm.getStatusText());
		assertEquals(0, tm.updateCount);

		// A second later, a 20 m fix passes the threshold and becomes the first sample
		// (updateCount 1) with state 2.
		fix(45.0, now + 1000, 20f, 5);
		assertEquals(2, pm.getState());
		assertEquals(1, tm.updateCount);
		fix(45.0 + STEP, now + 1500, 20f, 5); // too soon after the last sample
		assertEquals(1, tm.updateCount);

		// fixes without accuracy count from the sixth in a row
		for (int i = 1; i <= 6; i++) {
			// Fixes 2 s apart with no accuracy set: updateCount stays at 1 for the first five and
			// rises to 2 on the sixth.
			fix(45.0 + i * STEP, now + 2000 * i, null, 5);
			assertEquals(i < 6 ? 1 : 2, tm.updateCount);
		}
		assertEquals("No accuracy information", pm.getStatusText());
	}

	@Test
	public void staleFirstFixesAreDroppedAndAGpsClockHoursAheadIsCorrected() {
		session();
		// Timed 180 s before now, so it counts as stale and no state change follows.
		fix(45.0, now - 180000, 5f, 5);
		assertEquals(0, pm.getState()); // still searching

		// session() builds new managers, so the second scenario starts from a fresh first fix.
		session();
		// Three hours in milliseconds: 3 × 3600 × 1000 = 10,800,000.
		long ahead = 3 * 3600 * 1000;
		fix(45.0, now + ahead, 5f, 5);
		fix(45.0 + STEP, now + ahead + 1000, 5f, 5);
		assertEquals(1, tm.pointCount);
		// The start time lands within 5 s of the device clock rather than three hours ahead, so
		// the whole-hour offset was taken off the GPS time.
		assertTrue(Math.abs(tm.getTrack().getStartTime() - now) < 5000);
	}

	@Test
	public void samplesAreAveragedIntoPointsByAccuracySpeedAndResponsiveness() {
		AppPrefs.getPrefs(app).edit().putString("category", "Running").commit(); // "Max smoothing"
		session();
		// the first point: 4 samples at an accuracy of 10 to 30 m
		for (int i = 0; i < 4; i++) {
			assertEquals(0, tm.pointCount);
			// Four fixes 1 s and one step apart, at 20 m accuracy and 3 m/s; no point is made
			// until the fourth.
			fix(45.0 + i * STEP, now + i * 1000, 20f, 3);

		}

		assertEquals(1, tm.pointCount);
		// The point is the mean of the four samples: latitude steps 0..3 average to 1.5, and times
		// 0..3000 ms average to 1500.
		assertEquals(45.0 + 1.5 * STEP, tm.firstPoint.getLat(), 1e-9);
		assertEquals(now + 1500, tm.firstPoint.getTimestamp());

		// then 10 slow samples a point, and one alone after a gap of over 40 s
		for (int i = 4; i < 14; i++) {
			assertEquals(1, tm.pointCount);
			fix(45.0 + i * STEP, now + i * 1000, 20f, 3);
		}
		assertEquals(2, tm.pointCount);
		// Samples 4..13 average to step 8.5, the mean of 4 and 13, so this second point came from
		// exactly those ten.
		assertEquals(45.0 + 8.5 * STEP, tm.lastPoint.getLat(), 1e-9);
		// Sixty seconds after the start is 47 s after the last sample at 13 s; the gap alone makes
		// this fix a point of its own.
		fix(45.0 + 20 * STEP, now + 60000, 20f, 3);
		assertEquals(3, tm.pointCount);

		// a repeat of the same position at the same time is not a sample
		int samples = tm.updateCount;
		// Same latitude and time as the last fix, fed straight to addSample; updateCount staying
		// put shows the duplicate is skipped.
		tm.addSample(45.0 + 20 * STEP, 9.0, now + 60000, 20f, 0, 3f);
		assertEquals(samples, tm.updateCount);
	}

	/** Seven points 2 s and about 11 m apart, with TrackManager's segment speeds; one may jump east and back. */
	private Vector<TrackPointStore> sevenPoints(boolean jump) {
		Vector<TrackPointStore> points = new Vector<>();
		for (int i = 0; i < 7; i++) {
			TrackPointStore p = point(i, now + i * 2000, 0);
			if (jump && i == 3) {
				p.setLon(9.0013); // about 100 m
			}
			if (i > 0) {
				p.setSpeed(TrackPoint.calculateSpeed(points.get(i - 1), p));
			}
			points.add(p);
		}
		return points;
	}

	@Test
	public void aSpeedSpikeAmongSevenPointsIsRemoved() {
		Track track = new Track(db);
		// Evenly spaced points with no jump: nothing is removed, so the return value is 0.
		assertEquals(0, track.cleanPoints(sevenPoints(false)));

		Vector<TrackPointStore> points = sevenPoints(true);
		TrackPointStore spike = points.get(3);
		TrackPointStore after = points.get(4);
		// The leg back from the jumped point covers about 100 m east plus 11 m north in 2 s, about
		// 51 m/s.
		assertTrue(after.getSpeed() > 40);
		// cleanPoints returns how many points it removed and edits the vector in place.
		assertEquals(1, track.cleanPoints(points));
		assertEquals(6, points.size());
		assertTrue(!points.contains(spike));
		// The point after the spike has its speed recomputed from its new predecessor, point 2:
		// two steps, about 22 m, in 4 s.
		assertEquals(TrackPoint.calculateSpeed(points.get(2), after), after.getSpeed(), 1e-9); // about 5.5 m/s again
	}

	@Test
	public void caloriesComeFromTheHeartRateOrElseFromTheActivity() {
		// one minute of cycling at about 10 m/s: MET 16 × 3.5 × 70 kg / 200
		int met = (int) (16 * 3.5 * 70 / 200.0);
		// For 150 bpm, 70 kg and age 25: (−55.0969 + 94.635 + 13.916 + 5.0425) / 4.184 × 0.9 ≈
		// 12.58, truncated to 12; at 40 bpm the sum is about −10.9.
		int fromHeartRate = (int) ((-55.0969 + 0.6309 * 150 + 0.1988 * 70 + 0.2017 * 25) / 4.184 * 0.9);
		int[][] cases = { { 150, fromHeartRate }, { 40, met } /* the formula gives less than 0 */,
				{ 230, met } /* an average above 220 is dropped */, { 0, met } };
		for (int[] c : cases) {
			Track track = savedTrack("Cycling");
			// Two points 54 steps (about 600 m) and 60 s apart, both at the case's heart rate,
			// give the roughly 10 m/s cycling pace.
			track.addPoint(point(0, now, c[0]), 0);
			track.addPoint(point(54, now + 60000, c[0]), 0);
			// Weight 70 and age 25 match the constants used to build the expected values above.
			assertEquals(c[1], track.computeEnergy(70, 25, true));
		}
	}

	@Test
	public void planProgressFollowsDistanceOrTime() {
		session();
		// Points are added directly, skipping sample averaging; refreshStats then computes the
		// totals from them.
		tm.addPoint(45.0, 9.0, 100, 5, now, 0, false);
		tm.addPoint(45.0 + 63 * STEP, 9.0, 100, 5, now + 45000, 0, false); // about 700 m in 45 s
		tm.refreshStats();
		double distance = tm.getTotalDistance();
		// 63 steps × about 11.1 m ≈ 700 m; the 5 m tolerance allows for the length of a degree of
		// latitude.
		assertEquals(700, distance, 5);

		IntervalPlan byDistance = new IntervalPlan(); // steps of 0.5 km
		IntervalPlan byTime = new IntervalPlan();
		// Type 1 makes the plan count its steps in time.
		byTime.setIntervalType(1);
		byTime.setInterval(0); // steps of 30 s
		// Three intervals in each plan, so the cumulative ends are 0.5, 1 and 1.5 km, or 30, 60
		// and 90 s.
		for (int i = 0; i < 3; i++) {
			byDistance.addInterval(new TrainingInterval(byDistance));
			byTime.addInterval(new TrainingInterval(byTime));
		}
		tm.setIntervalTracker(byDistance);
		tm.refreshIntervals();
		assertSame(byDistance.getIntervalAt(1), byDistance.currentInterval);
		// At 700 m, the first 500 m step is done and the second is current; targetValue holds what
		// remains to the end of the last step: 1500 − 700 = 800 m.
		assertEquals(1500 - distance, byDistance.targetValue, 1e-6);

		tm.setIntervalTracker(byTime);
		// While the session is paused, refreshIntervals leaves the time plan untouched.
		tm.setPaused(true);
		tm.refreshIntervals();
		assertNull(byTime.currentInterval); // held while paused
		tm.setPaused(false);
		tm.refreshIntervals();
		assertSame(byTime.getIntervalAt(1), byTime.currentInterval);
		// After 45 s, the second step (30–60 s) is current, and selectedIndex holds the 45 s left
		// to the 90 s total.
		assertEquals(90 - 45, byTime.selectedIndex);
	}

	@Test
	public void aTrackAndItsPointsSurviveTheDatabase() {
		Track track = savedTrack("Cycling");
		track.setDescription("Park");
		track.setServerId("Race");
		track.setUrl("hills");
		track.setNote("windy");
		track.setUnits(1);
		List<TrackPointStore> added = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			// Points 0, 10 and 20 steps north, 20 s apart, with heart rates 140, 141 and 142.
			TrackPointStore p = point(i * 10, now + i * 20000, 140 + i);
			p.setAltitude(100 + 5 * i);
			p.setAccuracy(4 + i);
			p.setCadence(80 + i);
			p.setBreathingRate(30.5 + i);
			p.setSkinTemperature(33.25);
			p.setTrackId(track.getId()); // as TrackManager.addPoint files it
			track.addPoint(p, 0);
			added.add(p);
		}

		Track loaded = Track.loadTrack(db, track.getId());
		assertEquals(Arrays.asList("Cycling", "Park", "Race", "hills", "windy"), Arrays.asList(loaded.getName(),
				loaded.getDescription(), loaded.getServerId(), loaded.getUrl(), loaded.getNoteText()));
		assertEquals(1, loaded.getUnits());
		assertEquals(3, loaded.getPointCount());
		// Seconds from the first point to the last: 2 × 20 s = 40.
		assertEquals(40, loaded.getDuration());
		assertEquals(track.getDistance(), loaded.getDistance(), 1e-9);
		assertEquals(track.getAvgSpeed(), loaded.getAvgSpeed(), 1e-9);
		assertEquals(142, loaded.getMaxHeartRate()); // heart rate
		assertEquals(82, loaded.getMaxCadence());
		// Altitudes 100, 105 and 110 give a maximum of 110 and a total climb of 10.
		assertEquals(110, loaded.getMaxElevation());
		assertEquals(10, loaded.getTotalAscent());
		assertEquals(now, loaded.getStartPoint().getTimestamp()); // start point
		assertEquals(now + 40000, loaded.getEndPoint().getTimestamp()); // end point

		// Copied into an ArrayList so points can be read by index, whatever collection loadPoints
		// returns.
		List<?> points = new ArrayList<>(loaded.loadPoints());
		assertEquals(3, points.size());
		for (int i = 0; i < 3; i++) {
			TrackPoint p = (TrackPoint) points.get(i), q = added.get(i);
			assertEquals(q.getLat(), p.getLat(), 1e-12);
			assertEquals(q.getLon(), p.getLon(), 1e-12);
			assertEquals(q.getTimestamp(), p.getTimestamp());
			assertEquals(track.getId(), p.getTrackId()); // track id
			assertEquals(q.getDistance(), p.getDistance(), 1e-3);
			assertEquals(q.getSpeed(), p.getSpeed(), 1e-9);
			// Each point's duration is seconds since the track start: 0, 20 and 40.
			assertEquals(i * 20, p.getDuration()); // elapsed seconds
			assertEquals(Arrays.asList(q.getAltitude(), q.getAccuracy(), q.getCadence(), q.getHeartRate()),
					Arrays.asList(p.getAltitude(), p.getAccuracy(), p.getCadence(), p.getHeartRate()));
			assertEquals(q.getBreathingRate(), p.getBreathingRate(), 1e-12);
			assertEquals(q.getSkinTemperature(), p.getSkinTemperature(), 1e-12);
		}

		// Deleting the track removes both its row and its points: the reload gives null and the
		// point query is empty.
		loaded.delete();
		assertNull(Track.loadTrack(db, track.getId()));
		assertTrue(loaded.loadPoints().isEmpty());
	}

	@Test
	public void aPointIdWithoutARowLoadsNoPoint() {
		Track track = savedTrack("Cycling");
		TrackPointStore p = point(0, now, 0);
		p.setTrackId(track.getId());
		track.addPoint(p, 0);
		// The start point's id is taken before the delete, so the lookup below targets a row that
		// is gone.
		long id = track.getStartPointId();
		track.delete();
		assertNull(TrackPointStore.loadById(db, id));
	}

	@Test
	public void encodedArraysDecodeToTheValuesThatWentIn() {
		// Coordinates in both hemispheres and near zero, each compared within 1e-9 after the round
		// trip.
		double[][] coordinates = { { 45.123456, 9.654321 }, { -33.868820, 151.209296 }, { 0.000001, -0.000001 } };
		GeoCoordinate[] points = new GeoCoordinate[coordinates.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = new GeoCoordinate();
			points[i].setLat(coordinates[i][0]);
			points[i].setLon(coordinates[i][1]);
		}
		// ArrayEncoder.encode produces the encoded form, and decodePoints turns it back into
		// TrackPoints.
		List<?> decoded = new ArrayList<>(TrackPoint.decodePoints(ArrayEncoder.encode(points)));
		assertEquals(points.length, decoded.size());
		for (int i = 0; i < points.length; i++) {
			assertEquals(coordinates[i][0], ((TrackPoint) decoded.get(i)).getLat(), 1e-9);
			assertEquals(coordinates[i][1], ((TrackPoint) decoded.get(i)).getLon(), 1e-9);
		}

		// Zero, both signs, large magnitudes and a small value; the integer round trip must be
		// exact.
		Integer[] ints = { 0, 5, -7, 100000, -100000, 1 };
		assertEquals(Arrays.asList(ints), new ArrayList<>(TrackPoint.decodeIntegers(ArrayEncoder.encode(ints))));

		Double[] doubles = { 35.1, -2.25, 0.0, 1234.56 };
		// Doubles are compared within 1e-9 rather than for equality.
		List<?> values = new ArrayList<>(TrackPoint.decodeValues(ArrayEncoder.encode(doubles)));
		assertEquals(doubles.length, values.size());
		for (int i = 0; i < doubles.length; i++) {
			assertEquals(doubles[i], (Double) values.get(i), 1e-9);
		}
	}
}
