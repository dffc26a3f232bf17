/*
 * Robolectric tests of the recording screens (profile, search, main tab, map, chart, notes, big
 * displays and final performance), reached the way a user reaches them. A session starts either
 * from the profile's Go or from startSession(); both wait in startRequestedService() for the
 * service start the app requests and build AppService from it. GPS fixes are injected by feed(),
 * which waits until PositionManager's locationCount has taken in each fix before sending the next.
 * Since tracking and uploading run on other threads, assertions poll through await(), which
 * advances the main looper while it waits. Screens opened through open() are recorded so tearDown
 * can pause them, end any session and join the polling threads.
 */
package com.braretia.android.ui.activity.record;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.braretia.android.AppPrefs;
import com.braretia.android.TestServer;
import com.braretia.android.db.Database;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackManager;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.ui.ArcView;
import com.braretia.android.ui.activity.CategoryStore;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.map.TrackOverlay;
import com.soldario.aiCharts.ChartView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The recording screens, driven the way a user reaches them. The tab host, the tab activities and
 * the text switchers run the framework's own code (Robolectric's stand-ins for them fake the tabs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordScreensTest.RealTabActivity.class, RecordScreensTest.RealTabHost.class,
		RecordScreensTest.RealTabSpec.class, RecordScreensTest.RealViewAnimator.class, RecordScreensTest.NoSandbox.class})
public class RecordScreensTest {
	// Declares no @Implementation methods, so TabActivity calls reach the framework while shadowOf
	// still returns a ShadowActivity.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// TabSpec is not a View, so this shadow extends nothing.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	/** Tab activities start in this process, never in an SDK sandbox. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	// Fields are rebuilt for each test, because JUnit creates a new instance per test method.
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = app.getSystemService(LocationManager.class);
	// Holds every controller from open(), plus any added directly, so tearDown can pause screens
	// still running.
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private ServiceController<AppService> service;
	// fixTime and latitude advance with each fed fix and carry across feed() calls within a test,
	// so latitude always equals the position of the last fix.
	private long fixTime = System.currentTimeMillis();
	private double latitude = 45.0;

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		// metric; after the first point, which averages two fixes, each fix is a point
		AppPrefs.getPrefs(app).edit().putString("unitsNew", "metric").putBoolean("autoResponse", false)
				.putString("responsivenessN", "Max response").commit();
		// Sessions and the search screen need the GPS provider enabled.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// pendingLocations is static; clearing it keeps fixes from an earlier test out of this
		// one.
		PositionManager.pendingLocations.clear();
	}

	/** Stops the screens' update threads and a session a test left running. */
	@After
	public void tearDown() throws Exception {
		for (ActivityController<?> c : screens) {
			// Finished screens are skipped; only screens still running are paused.
			if (!c.get().isFinishing()) c.pause();
		}
		// ServiceLauncher.service is static and can be set even when this test's `service` field
		// is null.
		if (ServiceLauncher.service != null) {
			ServiceLauncher.service.setState(4);
			ServiceLauncher.service.setState(5);
		}
		if (service != null) service.destroy();
		// Waits up to 5 s for each PollingThread, so a thread from this test cannot act during the
		// next test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("com.braretia.android.track.PollingThread")) t.join(5000);
		}
		// Clearing the field makes a second tearDown, as after the offline test's explicit call,
		// skip destroy.
		service = null;
	}

	@Test
	public void offlineTrackFromTheStartScreenIsShownOnEveryTabAndStoredOnFinish() throws Exception {
		StartUpActivity start = open(StartUpActivity.class, null);
		start.findViewById(R.id.startOfflineTrack).performClick();
		// The offline button starts ProfileActivity, which is opened from that same intent.
		ProfileActivity profile = open(ProfileActivity.class, started(start, ProfileActivity.class));
		profile.findViewById(R.id.chooseCategory).performClick();
		pick(ShadowAlertDialog.getLatestAlertDialog(), "Running");
		assertEquals("Running", ((Button) profile.findViewById(R.id.chooseCategory)).getText().toString());
		((EditText) profile.findViewById(R.id.locationtext)).setText("Park");
		profile.findViewById(R.id.save).performClick();
		// Save shows the initialising dialog while the app requests the service in the background;
		// building that service lets the profile move on to the tabs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // initialising
		startRequestedService();
		TabsActivity tabs = open(TabsActivity.class, started(profile, TabsActivity.class));
		assertTrue(profile.isFinishing());

		// the main tab waits for a fix on the search screen, which closes itself on lock
		MainActivity main = (MainActivity) tab(tabs, "tab1");
		SearchActivity search = open(SearchActivity.class, started(main, SearchActivity.class));
		TrackManager tm = ServiceLauncher.getService().getTrackManager();
		// Each fix lies 19.9 m north of the last and 2 s later: 19.9 / 2 = 9.95 m/s.
		feed(6, 19.9); // 9.95 m/s north; the first point averages two fixes
		await(() -> search.isFinishing());
		main.findViewById(R.id.pause).performClick(); // holds the clock for the duration shown
		assertEquals("Recording paused", ShadowToast.getTextOfLatestToast());
		assertEquals("Resume", ((Button) main.findViewById(R.id.pause)).getText().toString());

		// 4.5 steps of 19.9 m, 9.95 m/s; the time held at the pause
		await(() -> "89.5m".equals(text(main, R.id.distance)));
		int held = tm.getElapsedSeconds(); // the waits above idle the clock, by more on a slow machine
		// The expected text is built from the track manager's own count, for example 75 s gives
		// "1:15".
		assertEquals(String.format("%d:%02d", held / 60, held % 60), text(main, R.id.duration));
		assertEquals("35.82kph", text(main, R.id.maxSpeed));
		assertEquals("1:41", text(main, R.id.maxPace));
		// Every fix has an altitude of 100, and "moving" shows the speed to one decimal.
		assertEquals("100m", text(main, R.id.altitude));
		assertEquals("35.8", text(main, R.id.moving));
		await(() -> "Paused".equals(tabs.getTitle().toString()));

		// a fix while paused is dropped; after resuming the next one adds its two steps
		feed(1, 19.9);
		main.findViewById(R.id.pause).performClick();
		assertEquals("Recording resumed", ShadowToast.getTextOfLatestToast());
		assertEquals("Pause", ((Button) main.findViewById(R.id.pause)).getText().toString());
		feed(1, 19.9);
		// The first six fixes gave five points (the first averages two fixes), and the fix after
		// resuming adds the sixth.
		await(() -> tm.pointCount == 6);
		await(() -> "129.3m".equals(text(main, R.id.distance)));

		tabs.getTabHost().setCurrentTab(1);
		TrackMapActivity map = (TrackMapActivity) tab(tabs, "tab2");
		await(() -> route(map) != null && route(map).length == 6);
		// The route's last point must be the last fix fed, including the two-step jump.
		assertEquals(latitude, route(map)[5].getLat(), 1e-7);
		assertEquals(17, map.mapView.getZoomLevel());

		tabs.getTabHost().setCurrentTab(2);
		ChartActivity chart = (ChartActivity) tab(tabs, "tab3");
		await(() -> speeds(chart) != null && speeds(chart).size() == 6); // the first chart: speed in km/h
		// The sixth speed is 9.95 m/s × 3.6 ≈ 35.8 km/h.
		assertEquals(35.8, speeds(chart).get(5).y, 0.1);

		tabs.getTabHost().setCurrentTab(0);
		main.findViewById(R.id.finish).performClick();
		// Confirming the finish must return to the start screen and stop the service by itself.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		started(main, StartUpActivity.class);
		assertTrue(shadowOf(ServiceLauncher.getService()).isStoppedBySelf());
		// Called here so the session ends and the polling threads are joined before the stored
		// track is read.
		tearDown();
		Track track = (Track) Track.loadAllTracks(new Database(app).open(), true).iterator().next();
		// The category becomes the track's name and the location its description.
		assertEquals("Running", track.getName());
		assertEquals("Park", track.getDescription());
		assertEquals(6, track.loadPoints().size());
	}

	@Test
	public void goRefusesOddFieldsAndWorksAgainAfterAFailedStart() throws Exception {
		Intent intent = new Intent(app, ProfileActivity.class).putExtra("live", false);
		ProfileActivity profile = open(ProfileActivity.class, intent);
		((EditText) profile.findViewById(R.id.locationtext)).setText("Park;");
		((EditText) profile.findViewById(R.id.tagstext)).setText("a/b");
		profile.findViewById(R.id.save).performClick();
		// ';' in the location and '/' in the tags are both rejected, the fields are named in this
		// order, and no service is requested.
		assertEquals("Invalid fields: location, tags - Use only letters, digits, spaces, commas and full stops.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());

		// a category of one's own, from "more categories" → "new category"
		profile.findViewById(R.id.chooseCategory).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.categorytext)).setText("Kayak!");
		create.findViewById(R.id.createCategory).performClick();
		assertEquals("Use only letters, digits, spaces, commas and full stops.", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.categorytext)).setText("Sea kayak");
		create.findViewById(R.id.createCategory).performClick();
		assertFalse(create.isShowing());
		assertEquals("Sea kayak", ((Button) profile.findViewById(R.id.chooseCategory)).getText().toString());
		// Once created, the category is stored and no longer counts as new.
		assertFalse(new CategoryStore(app).isNewCategory("Sea kayak"));

		// the service never comes up: after the wait the user is told and may press Go again
		((EditText) profile.findViewById(R.id.locationtext)).setText("Park");
		((EditText) profile.findViewById(R.id.tagstext)).setText("");
		profile.findViewById(R.id.save).performClick();
		// The requested start is taken but no service is built, so the profile waits, shows the
		// failure toast and stays open for another try.
		requestedService();
		await(() -> "Failed to start up, try again or contact support".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(profile.isFinishing());

		profile.findViewById(R.id.chooseCategory).performClick();
		pick(ShadowAlertDialog.getLatestAlertDialog(), "Demo mode");
		profile.findViewById(R.id.save).performClick();
		startRequestedService();
		assertTrue(service.get().getPositionManager().isTracking());
		// Demo mode tracks without registering any location listener.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty()); // simulated positions
		started(profile, TabsActivity.class);
		assertEquals("Demo mode", AppPrefs.getCategory(app));
	}

	@Test
	public void searchScreenWarnsWithoutSignalAndStartNowStartsTheTrack() throws Exception {
		// With autoStart off, a lock enables startNow instead of starting the track.
		AppPrefs.getPrefs(app).edit().putBoolean("autoStart", false).commit();
		startSession(false);
		TrackManager tm = service.get().getTrackManager();
		SearchActivity search = open(SearchActivity.class, null);
		assertEquals(app.getString(R.string.search_instructions), text(search, R.id.searchStatus));
		assertFalse(search.findViewById(R.id.startNow).isEnabled());

		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media player reports a 60 s duration, and each created player's shadow is
		// collected so the alarm's state can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// startTime is moved back one millisecond past two minutes, and the warning shows once the
		// main looper advances 50 ms.
		search.startTime -= 120001; // two minutes without a signal
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState()); // the alarm tone sounds
		assertEquals(app.getString(R.string.no_satellite_signal), shadowOf(warning).getTitle().toString());
		click(warning, DialogInterface.BUTTON_POSITIVE);

		// locked: without auto start the user starts the track
		feed(3, 19.9);
		await(() -> search.findViewById(R.id.startNow).isEnabled());
		assertEquals("Excellent", text(search, R.id.searchStatus));
		// A lock alone adds no points before startNow.
		assertEquals(0, tm.pointCount);
		search.findViewById(R.id.startNow).performClick();
		assertTrue(search.isFinishing());
		feed(2, 19.9); // the first point averages two fixes
		await(() -> tm.pointCount == 2);
	}

	@Test
	public void finishOnTheSearchScreenEndsTheSession() throws Exception {
		startSession(false);
		AppService running = service.get();
		SearchActivity search = open(SearchActivity.class, null);
		search.findViewById(R.id.finish).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.no_signal_warning), shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		started(search, StartUpActivity.class);
		assertTrue(search.isFinishing());
		assertTrue(shadowOf(running).isStoppedBySelf());
		// Ending the session from the search screen removes every location listener.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void mainTabGaugeModeGpsErrorNotesBigDisplayAndProfile() throws Exception {
		startSession(false);
		TrackManager tm = service.get().getTrackManager();
		MainActivity main = open(MainActivity.class, null);
		feed(3, 19.9);
		// Three fixes give two points, because the first point averages two fixes.
		await(() -> tm.pointCount == 2);

		main.findViewById(R.id.displaySettingsView).performClick();
		// Gauge 1 shows the pace: 1000 / 9.95 ≈ 100.5 s per km, shown as "1:41".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // pace
		assertEquals(1, AppPrefs.getDisplayGauge(app));
		await(() -> "1:41".equals(text(main, R.id.moving)));
		assertEquals("Pace (km)", ((TextView) main.findViewById(R.id.movingLabel)).getText().toString());

		// a jump of 1 km in 2 s, after the first two minutes: the GPS error dialog, until ignored
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// 1000 m in 2 s is 500 m/s, far above the 9.95 m/s before it.
		feed(1, 1000);
		await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Possible GPS Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.high_speed_error), shadowOf(error).getMessage().toString());
		click(error, DialogInterface.BUTTON_NEGATIVE); // ignore
		// Once the error is ignored, 1.5 s of real time and an idle must bring no new error
		// dialog.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(error.isShowing());

		menu(main, R.id.notes);
		// The notes menu item starts NotesActivity, which is opened from that intent.
		NotesActivity notes = open(NotesActivity.class, started(main, NotesActivity.class));
		((EditText) notes.findViewById(R.id.notestext)).setText("Windy");
		notes.findViewById(R.id.saveNotes).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(notes.isFinishing());
		assertEquals("Windy", tm.getTrack().getNoteText());

		// Tapping the moving gauge opens the big display, which must show the same distance text
		// as the main tab.
		main.findViewById(R.id.moving).performClick();
		BigMainActivity big = open(BigMainActivity.class, started(main, BigMainActivity.class));
		await(() -> text(main, R.id.distance).equals(((TextView) big.distanceView.getCurrentView()).getText().toString()));

		// the profile, edited while recording, goes to the running track and back to the tabs
		menu(main, R.id.track_profile);
		ProfileActivity profile = open(ProfileActivity.class, started(main, ProfileActivity.class));
		((EditText) profile.findViewById(R.id.locationtext)).setText("Lake");
		profile.findViewById(R.id.save).performClick();
		Intent back = started(profile, TabsActivity.class);
		// The edit goes back to the existing tabs with CLEAR_TOP and starts no service; only the
		// running track's description changes.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("Lake", tm.getTrack().getDescription());

		menu(main, R.id.performance);
		// An offline track has no performance yet, so only a toast is shown.
		assertEquals(app.getString(R.string.only_live_or_uploaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signalRingColoursTheCountedCirclesFromTheStartIndex() {
		ArcView ring = new ArcView(app, Robolectric.buildAttributeSet().build());
		int[] palette = app.getResources().getIntArray(R.array.signal_palette);
		ring.setColors(palette, 1);
		ring.setSegment(2, 3, 1);
		ring.layout(0, 0, 90, 90);
		List<Integer> colours = new ArrayList<>();
		// drawArc is intercepted to record each arc's paint colour in drawing order.
		ring.draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				colours.add(paint.getColor());
			}
		});
		// Ten arcs are drawn: those at indices 1 to 3 use palette entry 2 and the rest are grey.
		List<Integer> expected = new ArrayList<>(Collections.nCopies(10, Color.GRAY));
		for (int i = 1; i <= 3; i++) expected.set(i, palette[2]);
		assertEquals(expected, colours);
	}

	@Test
	public void pauseButtonPausesAndResumesTheSession() throws Exception {
		startSession(false);
		PositionManager positions = service.get().getPositionManager();
		MainActivity main = open(MainActivity.class, null);
		Button pause = (Button) main.findViewById(R.id.pause);
		pause.performClick();
		// fixState is a private field read by name through reflection, so renaming it breaks this
		// test.
		assertEquals(3, (int) ReflectionHelpers.getField(positions, "fixState")); // paused
		assertEquals(app.getString(R.string.resume), pause.getText().toString());
		pause.performClick();
		assertEquals(0, (int) ReflectionHelpers.getField(positions, "fixState")); // searching again
		assertEquals(app.getString(R.string.pause), pause.getText().toString());
	}

	@Test
	public void mapOpenedBeforeTheSessionSendsToTheStartScreenWhenResumed() throws Exception {
		AppPrefs.getPrefs(app).edit().putBoolean("keepAwake", true).commit();
		assertFalse(ServiceLauncher.isServiceConnected());
		// The map is only created here, before any session exists, and it must already send the
		// user to the start screen.
		ActivityController<TrackMapActivity> map = Robolectric.buildActivity(TrackMapActivity.class).create();
		screens.add(map);
		started(map.get(), StartUpActivity.class);
		startSession(false);
		// Resuming after a session has started still sends the user to the start screen.
		map.start().resume();
		started(map.get(), StartUpActivity.class);
	}

	@Test
	public void mapAndChartMenusAndTheBigChart() throws Exception {
		startSession(false);
		feed(3, 19.9);
		TrackMapActivity map = open(TrackMapActivity.class, null);
		menu(map, R.id.mapMode);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 of the map-mode list selects satellite, and item 1 of the location list turns
		// followMe off.
		assertTrue(map.mapView.isSatellite());
		menu(map, R.id.myLocation);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(map.followMe);

		ChartActivity chart = open(ChartActivity.class, null);
		await(() -> speeds(chart) != null && speeds(chart).size() == 2);
		// The first point's time is the average of fixes 0 s and 2 s apart, which is 1 s; the
		// second fix comes 2 s after that, so its x is 3.
		assertEquals(3, speeds(chart).get(1).x, 1e-9); // seconds
		chart.onOptionsItemSelected(new RoboMenu(chart).add("mode"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // distance
		await(() -> speeds(chart).size() == 2 && speeds(chart).get(1).x != 3);
		// 1.5 steps × 19.9 m = 29.85 m.
		assertEquals(29.85, speeds(chart).get(1).x, 0.01); // metres, from the first point at 1.5 fixes

		// The chart view sits two levels inside a ListView row; clicking row 0 opens
		// BigChartActivity.
		ListView list = (ListView) chart.getWindow().getDecorView().findViewById(R.id.chartView).getParent().getParent();
		shadowOf(list).performItemClick(0);
		BigChartActivity big = open(BigChartActivity.class, started(chart, BigChartActivity.class));
		ChartView full = (ChartView) ((android.view.ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
		await(() -> full.getSeries().get(0).getPoints().size() == 2);
		com.soldario.aiCharts.core.ChartAxisScale x = full.getChart().getAreas().get(0).getXAxis().getScale();
		// The chart is drawn once on an 800×480 bitmap so the axis has a visible range before
		// zooming; zoom-in must halve it.
		full.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 480, android.graphics.Bitmap.Config.ARGB_8888)));
		double span = x.getVisibleMax() - x.getVisibleMin();
		menu(big, R.id.zoomin);
		assertEquals(span / 2, x.getVisibleMax() - x.getVisibleMin(), 1e-6);
	}

	@Test
	public void chartOverDistancePlotsEachPointAtItsDistanceFromTheStart() throws Exception {
		startSession(false);
		ChartActivity chart = open(ChartActivity.class, null);
		chart.onOptionsItemSelected(new RoboMenu(chart).add("mode"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // distance
		// The fixes lie at 10, 20 and 30 m; the first point averages 10 and 20, so the second
		// point is 15 m from it.
		feed(3, 10); // the first point at 15 m, the second at 30 m
		for (double metres : new double[] { 12, 12, 16, 16, 12 }) feed(1, metres);
		await(() -> speeds(chart) != null && speeds(chart).size() == 7);
		// Running sums from the first point: 15 + 12 = 27, then 39, 39 + 16 = 55, 71, and 71 + 12
		// = 83.
		double[] expected = { 0, 15, 27, 39, 55, 71, 83 };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], speeds(chart).get(i).x, 0.05);
	}

	@Test
	public void finishingALiveTrackSendsItAndShowsTheFinalPerformance() throws Exception {
		server.StandInServer server = TestServer.get();
		// The server account and the stored email and password match, so the live session's upload
		// is accepted and can be read back with getTracks.
		server.createAccount("finish@example.com", "secret");
		server.unlock("finish@example.com");
		AppPrefs.getPrefs(app).edit().putString("email", "finish@example.com").putString("password", "secret")
				.putString("category", "Running").commit();
		startSession(true);
		TrackManager tm = service.get().getTrackManager();
		MainActivity main = open(MainActivity.class, null);
		feed(4, 19.9);
		// Four fixes give three points, and all three reach the server by the time
		// FinishPerformanceActivity starts.
		await(() -> tm.pointCount == 3);
		main.findViewById(R.id.finish).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.sending_data), shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		Intent next = started(main, FinishPerformanceActivity.class);
		assertEquals(service.get().getSessionId(), next.getStringExtra("sessionID"));
		assertEquals(tm.getTrack().getId(), next.getIntExtra("trackid", 0));
		assertEquals(3, server.getTracks("finish@example.com").get(0).getPoints().length);

		FinishPerformanceActivity performance = open(FinishPerformanceActivity.class, next);
		await(() -> performance.list.getAdapter() != null);
		assertEquals("Running", performance.getTitle().toString());
		// The performance screen fills its list in the background, so the adapter is awaited
		// before its five rows are counted.
		assertEquals(5, performance.list.getAdapter().getCount());
	}

	private void startSession(boolean live) throws Exception {
		// Only asks for the start; the AppService exists once startRequestedService has built it
		// from the requested intent.
		ServiceLauncher.startService(app, live, 0, false, false); // as RecordServiceStartTask does
		startRequestedService();
	}

	private static void menu(Activity a, int id) {
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Fails unless the activity reports the item as handled.
		assertTrue(a.onOptionsItemSelected(menu.findItem(id)));
	}

	/** The start the app asked for, from its background task. */
	private Intent requestedService() throws Exception {
		// A one-element array holds the intent the lambda captures; getNextStartedService removes
		// the intent it returns, so it is kept as soon as it is seen.
		Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(app).getNextStartedService()) != null);
		return intent[0];
	}

	private void startRequestedService() throws Exception {
		// Creates the service and delivers the requested intent with flags 0 and start id 1,
		// keeping the controller for tearDown.
		service = Robolectric.buildService(AppService.class, requestedService()).create().startCommand(0, 1);
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Recording the controller lets tearDown pause this screen later.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** The activity a screen started, waiting for background work that starts it. */
	private static Intent started(Activity from, Class<?> type) throws InterruptedException {
		Intent[] next = new Intent[1];
		// Started activities of other types that come first are consumed and discarded, and an
		// implicit intent with no component would throw here.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(type.getName()));
		return next[0];
	}

	/** The tab's activity; Robolectric's Activity shadow answers getParent() from its own field. */
	private static Activity tab(TabsActivity tabs, String tag) {
		Activity a = tabs.getLocalActivityManager().getActivity(tag);
		// Without this, the tab activity's getParent() does not return the tabs screen.
		shadowOf(a).setParent(tabs);
		return a;
	}

	private static void pick(AlertDialog dialog, String category) {
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with a null convertView to read its category text; the dialog is
			// clicked at the first match, and the test fails with the category's name if none
			// matches.
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.trackCategory);
			if (category.equals(name.getText().toString())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		fail(category);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles so the work the button's listener posts, such as dismissals and started screens,
		// has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		// The view must be a TextSwitcher holding TextViews; its current child is the one on show.
		return ((TextView) ((TextSwitcher) a.findViewById(id)).getCurrentView()).getText().toString();
	}

	private static List<com.soldario.aiCharts.core.SeriesPoint> speeds(ChartActivity chart) {
		ChartView view = (ChartView) chart.getWindow().getDecorView().findViewById(R.id.chartView);
		// Null until the chart view is laid out; only the first series is read.
		return view == null ? null : view.getSeries().get(0).getPoints();
	}

	private static TrackPoint[] route(TrackMapActivity map) {
		// Reads the private "points" array of the map's first overlay.
		return ReflectionHelpers.getField((TrackOverlay) map.mapView.getOverlays().get(0), "points");
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000; // the finish waits out the upload thread's 5 s polls
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Each pass advances the main looper by 100 ms and sleeps 20 ms of real time, so
			// background threads and posted work both progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Fixes north, 2 s apart on the fix and the host clock, each fed once the last is taken in. */
	private void feed(int count, double metres) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// Advancing the looper 2 s before each fix keeps its clock in step with the fix times.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Location l = new Location(LocationManager.GPS_PROVIDER);
			// Latitude grows by metres / 111132 degrees, so 19.9 m adds about 0.000179 degrees.
			l.setLatitude(latitude += metres / 111132.0);
			l.setLongitude(9.0);
			l.setTime(fixTime += 2000);
			l.setAccuracy(5);
			l.setSpeed(10);
			l.setAltitude(100);
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			PositionManager positions = ServiceLauncher.getService().getPositionManager();
			// Snapshots the count before the fix, so the wait below ends only when this fix is
			// taken in, and the next fix cannot overtake it.
			int seen = ReflectionHelpers.getField(positions, "locationCount");
			shadowOf(locationManager).simulateLocation(l);
			await(() -> (int) ReflectionHelpers.getField(positions, "locationCount") > seen);
		}
	}
}
