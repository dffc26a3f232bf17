/*
 * Starts recording sessions through ServiceLauncher and AppService under Robolectric and feeds
 * synthetic GPS fixes through the shadow LocationManager. The tests then check the stored points
 * and statistics, the notification, pausing, repeated starts, spoken feedback, the report sent on
 * stop and the demo route. Recording runs on a separate thread, so await keeps idling the main
 * looper while it polls for a result. A session, its PollingThread and the static
 * PositionManager.pendingLocations queue can outlive a test, so setUp and tearDown both go through
 * end(). start() must run before stop() because it sets controller.
 */
package com.braretia.android.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.TestServer;
import com.braretia.android.db.Database;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackManager;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.ServiceLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Sessions started the way ProfileActivity starts them (ServiceLauncher.startService → AppService),
 * fed fixes through the host's LocationManager; the PollingThread records them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
	private Application app;
	private LocationManager locationManager;
	/** The fixes fed so far: north along a meridian, 2 s and about 19.9 m apart (9.95 m/s). */
	private final List<Location> fixes = new ArrayList<>();
	/**
	 * Wall-clock time of the last fed fix in ms; feed adds 2000 ms per fix, starting from the time
	 * setUp reads.
	 */
	private long fixTime;
	/**
	 * Set by start(); stop() and the second-start test drive the same service instance through it.
	 */
	private ServiceController<AppService> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// running, metric, one fix per point once the first point is averaged
		AppPrefs.getPrefs(app).edit().putString("category", "Running").putString("unitsNew", "metric")
				.putBoolean("autoResponse", false).putString("responsivenessN", "Max response").commit();
		locationManager = app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		end(ServiceLauncher.getService()); // a session an earlier test left running
		// The queue is static, so fixes left over from an earlier test would otherwise be recorded
		// by this one.
		PositionManager.pendingLocations.clear();
		TestServer.get();
		fixTime = System.currentTimeMillis();
	}

	@After
	public void tearDown() throws Exception {
		end(ServiceLauncher.getService());
	}

	/** Stops a session and waits for its recording thread, which would drain the shared fix queue. */
	private static void end(AppService service) throws InterruptedException {
		// A null service means no session is running; the state changes are skipped, but any
		// leftover thread is still waited for.
		if (service != null) {
			// Both states are set, in this order, exactly as stop() relies on.
			service.setState(4);
			service.setState(5);
		}
		// Threads are found by class name and each is joined for at most 5 s, so a thread that
		// does not finish delays this step but does not fail it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("com.braretia.android.track.PollingThread")) {
				t.join(5000);
			}
		}
	}

	/**
	 * In Robolectric, ServiceLauncher only records the start Intent; the service is built from
	 * that Intent, created and given onStartCommand with startId 1.
	 */
	private AppService start(boolean demo) {
		ServiceLauncher.startService(app, false, 0, false, demo);
		Intent intent = shadowOf(app).getNextStartedService();
		controller = Robolectric.buildService(AppService.class, intent).create().startCommand(0, 1);
		return controller.get();
	}

	/** Stop as MainActivity.stopAndSend does it; the host then destroys the service that stopped itself. */
	private void stop() throws InterruptedException {
		end(controller.get());
		// Fails unless the service called stopSelf itself before the host destroys it.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
	}

	/**
	 * Polls every 20 ms for up to 30 s and idles the main looper each round so that callbacks
	 * posted from the recording thread run; fails with "timed out".
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * The latitude comes from fixes.size(), so a second call continues the same northward line
	 * instead of restarting it.
	 */
	private void feed(int count, float accuracy) {
		for (int i = 0; i < count; i++) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(45.0 + fixes.size() * 0.000179);
			l.setLongitude(9.0);
			l.setTime(fixTime += 2000);
			l.setAccuracy(accuracy);
			l.setSpeed(10);
			l.setAltitude(100);
			// The looper clock is advanced 2 s before the elapsed-realtime stamp, so elapsed time
			// steps by the same 2 s as getTime.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			// Delivers the fix to the registered listeners; the idle that follows runs their
			// callbacks.
			shadowOf(locationManager).simulateLocation(l);
			shadowOf(Looper.getMainLooper()).idle();
			fixes.add(l);
		}
	}

	/**
	 * Reloads the track from the database by id, so the assertions check persisted values rather
	 * than in-memory ones.
	 */
	private Track stored(TrackManager tm) {
		return Track.loadTrack(new Database(app).open(), tm.getTrack().getId());
	}

	@Test
	public void sessionStoresTrackWhosePointsAndStatisticsFollowFromTheFixes() throws Exception {
		AppService service = start(false);
		TrackManager tm = service.getTrackManager();
		feed(10, 5);
		// 10 fixes give 9 points, because the first two fixes are merged into one point.
		await(() -> tm.pointCount == 9);
		stop();

		Track track = stored(tm);
		List<?> points = new ArrayList<>(track.loadPoints());
		assertEquals(9, points.size());
		// the first point averages the first two fixes, each later fix is a point of its own
		double distance = 0;
		for (int i = 0; i < 9; i++) {
			TrackPoint p = (TrackPoint) points.get(i);
			double lat = i == 0 ? (fixes.get(0).getLatitude() + fixes.get(1).getLatitude()) / 2 : fixes.get(i + 1).getLatitude();
			long time = i == 0 ? (fixes.get(0).getTime() + fixes.get(1).getTime()) / 2 : fixes.get(i + 1).getTime();
			assertEquals(lat, p.getLat(), 1e-9);
			assertEquals(9.0, p.getLon(), 1e-9);
			assertEquals(time, p.getTimestamp());
			if (i > 0) {
				float[] d = new float[1];
				Location.distanceBetween(((TrackPoint) points.get(i - 1)).getLat(), 9.0, lat, 9.0, d);
				distance += d[0];
				// Speed is segment distance over the gap between point timestamps; e.g. 19.9 m
				// over 2.0 s gives 9.95 m/s.
				assertEquals(d[0] / ((time - ((TrackPoint) points.get(i - 1)).getTimestamp()) / 1000.0), p.getSpeed(), 1e-3);
			}
			assertEquals(distance, p.getDistance(), 0.01);
		}
		assertEquals(distance, track.getDistance(), 0.01);
		// The first point's time is the mean of fixes 0 and 1 (base+3000 ms) and the last is fix 9
		// (base+20000 ms), so 17000 ms gives 17 s.
		assertEquals(17, track.getDuration());
		assertEquals(distance / 17, track.getAvgSpeed(), 1e-3);
		// The first segment spans 1.5 steps (≈29.85 m) over 3 s, and each later one 19.9 m over 2
		// s, so every segment gives 9.95 m/s.
		assertEquals(9.95, track.getMaxSpeed(), 0.01); // the max speed
		// The Running category set in setUp names the track; the energy below is 22.05 per minute
		// × 17/60 ≈ 6.25, cast down to 6.
		assertEquals("Running", track.getName());
		// running above 4.87 m/s: MET 18 × 3.5 × 70 kg / 200 per minute, for 17 s
		assertEquals((int) (18 * 3.5 * 70 / 200.0 * 17 / 60.0), track.computeEnergy(70, 25, true));
	}

	@Test
	public void notificationShowsTheRecordingAndTheSignal() throws Exception {
		AppService service = start(false);
		// The session runs in the foreground under notification id 1, and the ongoing flag keeps
		// that notification from being dismissed.
		assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The RemoteViews are inflated so their texts can be read the way the shade would show
		// them.
		View view = n.contentView.apply(app, null);
		assertEquals("Recording track", ((TextView) view.findViewById(R.id.trackingText)).getText().toString());
		assertEquals("Searching", ((TextView) view.findViewById(R.id.satellitesText)).getText().toString());

		feed(1, 5);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Waits until notification 1 is reposted with icon level 6 after one fix of 5 m accuracy;
		// its signal text then reads Excellent.
		await(() -> shadowOf(nm).getNotification(1) != null && shadowOf(nm).getNotification(1).iconLevel == 6);
		view = shadowOf(nm).getNotification(1).contentView.apply(app, null);
		assertEquals("Excellent", ((TextView) view.findViewById(R.id.satellitesText)).getText().toString());
	}

	@Test
	public void pauseHoldsTheClockAndDropsFixes() throws Exception {
		AppService service = start(false);
		TrackManager tm = service.getTrackManager();
		feed(3, 5);
		// Three fixes give two points: one merged from the first two fixes and one from the third.
		await(() -> tm.pointCount == 2);

		assertTrue(service.isPositionReady()); // locked on the fixes
		assertTrue(service.isPositionReady()); // asking changes nothing
		assertTrue(service.togglePause()); // paused
		assertFalse(service.isPositionReady());
		assertEquals("Paused", service.getPositionManager().getStatusText());
		int held = tm.getElapsedSeconds();
		feed(3, 5);
		// Advancing the looper 30 s while paused must not move the elapsed seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Waits until the recording thread has taken every paused fix off the queue, so the point
		// count shows them dropped rather than not yet handled.
		await(() -> PositionManager.pendingLocations.isEmpty());
		assertEquals(held, tm.getElapsedSeconds());
		assertEquals(2, tm.pointCount);

		assertFalse(service.togglePause()); // resumed
		feed(1, 5);
		// After resuming, a single fix adds a point, since only the first point merges two fixes.
		await(() -> tm.pointCount == 3);
		assertTrue(tm.getElapsedSeconds() > held);
	}

	@Test
	public void aSecondStartKeepsTheRunningSession() throws Exception {
		AppService service = start(false);
		TrackManager tm = service.getTrackManager();
		PositionManager pm = service.getPositionManager();
		// A second onStartCommand (startId 2) on the same instance must keep the existing
		// managers.
		controller.startCommand(0, 2);
		assertSame(tm, service.getTrackManager());
		assertSame(pm, service.getPositionManager());
	}

	@Test
	public void speechWithoutMusicPlayingLeavesTheMusicVolume() {
		// Runs without a session; music is set to volume 7, and speaking must leave it at 7 after
		// ducking ends.
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		TextToSpeaker speaker = new TextToSpeaker(app, null, null);
		speaker.speak("one", 5, true);
		speaker.speak("two", 5, true); // would duck music that played
		speaker.setDucking(false); // as the last utterance's completion does
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void voiceFeedbackSpeaksAStatisticsRoundAfterAMinute() throws Exception {
		// Feedback is turned on before start so that the session creates its speaker.
		AppPrefs.getPrefs(app).edit().putBoolean("feedback", true).commit();
		AppService service = start(false);
		TrackManager tm = service.getTrackManager();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Calling onInit with SUCCESS by hand marks the engine as ready.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
		feed(4, 5);
		await(() -> tm.pointCount == 3);
		// While the first three points are recorded, only the searching message has been spoken.
		assertEquals(1, shadowOf(tts).getSpokenTextList().size());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		await(() -> shadowOf(tts).getSpokenTextList().size() == 6);
		List<String> spoken = shadowOf(tts).getSpokenTextList();
		assertEquals("Searching for GPS signal", spoken.get(0));
		// 9.95 m/s × 3.6 = 35.82 km/h, shown as 35.8.
		assertEquals("Speed 35.8 kilometres per hour", spoken.get(1));
		assertEquals("Average speed 35.8 kilometres per hour", spoken.get(2));
		// The seconds are matched loosely because the elapsed time also includes real time spent
		// polling.
		assertTrue(spoken.get(3), spoken.get(3).matches("1 minutes \\d seconds"));
		// The merged first point to fix 3 spans 2.5 steps ≈ 49.75 m, shown as 0.05 km.
		assertEquals("0.05 kilometres", spoken.get(4));
		// 1000 m / 9.95 m/s ≈ 100.5 s, shown as 1 minute 40 seconds.
		assertEquals("Average pace 1 minutes 40 seconds per kilometre", spoken.get(5));
	}

	@Test
	public void stopClosesTheTrackAndSendsTheSessionReport() throws Exception {
		// The Rowing category lets report() pick this session's report out of those other tests
		// sent to the same server.
		AppPrefs.getPrefs(app).edit().putString("category", "Rowing").commit(); // names this session's report
		AppService service = start(false);
		TrackManager tm = service.getTrackManager();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		feed(10, 5);
		await(() -> tm.pointCount == 9);
		await(() -> tm.getTrack().loadPoints().size() == 2); // the newest 7 points wait in memory

		// Stopping must leave the foreground, remove the location listeners, shut down speech and
		// write the 7 buffered points.
		stop();
		assertTrue(shadowOf(service).isForegroundStopped());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertTrue(shadowOf(tts).isShutdown());
		Track track = stored(tm);
		assertEquals(9, track.loadPoints().size());
		// The track ends at the time of the last fix fed.
		assertEquals(fixes.get(9).getTime(), track.getEndTime());

		server.StandInServer server = TestServer.get();
		// The report arrives asynchronously, so it is polled for.
		await(() -> report(server) != null);
		Map<String, String> report = report(server);
		assertEquals("10", report.get("tp")); // locations
		assertEquals("10", report.get("gp")); // good fixes
		assertEquals("9", report.get("rp")); // points
		assertEquals("Max response", report.get("resp"));
	}

	@Test
	public void theHostDestroyingTheServiceStopsTheRecording() throws Exception {
		AppService service = start(false);
		TrackManager tm = service.getTrackManager();
		feed(10, 5);
		await(() -> tm.pointCount == 9);
		// Destroying the service without a stop still removes the listeners and flushes the points
		// buffered in memory.
		controller.destroy();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		await(() -> tm.getTrack().loadPoints().size() == 9); // the buffered points are written
	}

	/**
	 * Returns the first report whose category is Rowing, or null while none has arrived.
	 */
	private static Map<String, String> report(server.StandInServer server) {
		for (Map<String, String> r : server.getReports()) {
			if ("Rowing".equals(r.get("cat"))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void demoSessionRecordsTheSimulatedRoute() throws Exception {
		AppService service = start(true);
		TrackManager tm = service.getTrackManager();
		// A demo session registers no location listener; its fixes come from a built-in route.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		await(() -> tm.pointCount == 1); // two simulated fixes, 5 s apart
		stop();

		TrackPoint p = (TrackPoint) stored(tm).loadPoints().iterator().next();
		// The first stored point is the mean of the route's first two positions.
		assertEquals((40.78824569024403 + 40.78827919391576) / 2, p.getLat(), 1e-9);
		assertEquals((-73.96530613947921 + -73.9651519675235) / 2, p.getLon(), 1e-9);
		assertTrue(p.getHeartRate() == 100 || p.getHeartRate() == 115); // the route's heart rate
	}
}
