/*
 * End-to-end Robolectric tests of live sessions that walk the app's own screens from
 * StartUpActivity through login and the profile screen to MainActivity. AppService is built from
 * the intent the app started, and GPS fixes are simulated on the LocationManager shadow. Uploads
 * run on real background threads, so every check goes through await or until, which idle the main
 * looper and poll every 50 ms for up to 30 s. The fields keep the service controller and the
 * running fix count across helpers, and uploaded() and assertInOrderOnce compare the app's
 * counters with the points TestServer received. The last test instead points the tracker.server
 * property at a local HttpServer to capture one raw request.
 */
package com.braretia.android.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.TestServer;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.MyAccountActivity;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.UpgradeActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.FinishPerformanceActivity;
import com.braretia.android.ui.activity.record.MainActivity;
import com.braretia.android.ui.activity.record.NotesActivity;
import com.braretia.android.ui.activity.record.PerformanceActivity;
import com.braretia.android.ui.activity.record.ProfileActivity;
import com.braretia.android.ui.activity.record.TabsActivity;
import com.braretia.metrics.Distance;
import com.braretia.net.ResponseParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ServerTrack;

/** Live sessions, from the start screen's live button to the finish performance, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionTest {
	/**
	 * Every account in these tests logs in with this password; the last test checks that it never
	 * appears in a URL.
	 */
	private static final String PASSWORD = "secret12";
	/**
	 * Set by startLive and destroyed after each test, so no session's service is left running into
	 * the next test.
	 */
	private ServiceController<AppService> service;
	/**
	 * Number of fixes fed so far; it positions the next fix and is the value updateCount must
	 * reach once every fix has become a sample.
	 */
	private int fixes;
	/**
	 * Time bases fixed at the first feed, so later batches continue one second on.
	 */
	private long firstFixTime, firstFixNanos;

	@Before
	public void dropFixesOfEarlierSessions() {
		// pendingLocations is static and would carry fixes from an earlier test into this one.
		PositionManager.pendingLocations.clear();
	}

	@After
	public void stopService() {
		if (service != null) service.destroy();
	}

	@Test
	public void liveSessionReachesServerAndShowsPerformance() throws Exception {
		String email = "runner@example.com";
		MainActivity main = startLive(email);
		TrackManager app = service.get().getTrackManager();
		// The track exists at the server as soon as the start request arrives, and await returns
		// the first one for this account.
		ServerTrack track = await(() -> TestServer.get().getTracks(email).stream().findFirst().orElse(null)); // the session the start sent
		feed(18);
		// 18 fixes, then a wait until all are uploaded and more than two points exist, so the
		// first point's time can be compared.
		until(() -> uploaded(track) && app.pointCount > 2);
		// The first point stored at the server carries the track's start time.
		assertEquals(app.getTrack().getStartTime(), track.getPoints()[0].time);

		// notes saved during the session go to the stand-in's settings
		menu(main, R.id.notes);
		Activity notes = open(NotesActivity.class);
		((EditText) notes.findViewById(R.id.notestext)).setText("Windy");
		notes.findViewById(R.id.saveNotes).performClick();
		// The note reaches the server asynchronously, hence until rather than an immediate
		// assertion.
		until(() -> "Windy".equals(track.getSettings().get("notes")));

		// the performance menu shows what the stand-in computed from the points so far
		menu(main, R.id.performance);
		// rows waits for the list's adapter, because the list fills in later.
		ListAdapter rows = rows(open(PerformanceActivity.class));
		assertTrue(track.getDistance() > 0);
		// The row must show the server's distance, formatted in the app's unit setting.
		assertEquals(Distance.formatDistance(track.getDistance(), AppPrefs.getUnitIndexForContext(main)), value(rows, "Distance"));

		// Finish waits for the queue to drain, then the finish performance closes the session
		feed(6);
		// Waits until all 24 fixes (18 + 6) are samples before Finish, so the finish covers every
		// point.
		until(() -> app.updateCount == fixes);
		main.findViewById(R.id.finish).performClick();
		// Clears earlier started activities so open() below finds the finish screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Confirms the finish dialog through its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rows = rows(open(FinishPerformanceActivity.class));
		assertTrue(track.isFinished());
		// The server holds exactly pointCount points numbered 1..n, so none was lost or sent twice
		// across batches.
		assertInOrderOnce(track, app.pointCount);
		assertEquals(Distance.formatDistance(track.getDistance(), AppPrefs.getUnitIndexForContext(main)), value(rows, "Distance"));
		// The location and event from the profile screen and the note all reached the session's
		// settings.
		assertEquals("Park", track.getSettings().get("location"));
		assertEquals("Race1", track.getSettings().get("event"));
		assertEquals("Windy", track.getSettings().get("notes"));
	}

	@Test
	public void liteUserIsSentToUpgrade() throws Exception {
		String email = "lite@example.com";
		// The account is created but not unlocked: login succeeds, and the toast says the account
		// is valid but not unlocked.
		TestServer.get().createAccount(email, PASSWORD);
		logIn(email);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_is_valid_but_not_unlocked), ShadowToast.getTextOfLatestToast());
		assertFalse(AppPrefs.hasProAccess(RuntimeEnvironment.getApplication()));

		Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// Both live buttons lead to UpgradeActivity, and no track reaches the server.
		start.findViewById(R.id.startLiveTrack).performClick();
		open(UpgradeActivity.class);
		start.findViewById(R.id.startIndoorLive).performClick();
		open(UpgradeActivity.class);
		assertTrue(TestServer.get().getTracks(email).isEmpty());
	}

	@Test
	public void serverUnreachable() throws Exception {
		String email = "rider@example.com";
		MainActivity main = startLive(email);
		ServerTrack track = await(() -> TestServer.get().getTracks(email).stream().findFirst().orElse(null)); // the session the start sent
		// With the server stopped, uploads of the next fixes fail.
		TestServer.stop();
		try {
			feed(10);
			// Waits for an UpdateManager log line starting with "Failed Req".
			until(() -> ShadowLog.getLogsForTag("UpdateManager").stream().anyMatch(l -> l.msg.startsWith("Failed Req")));
			menu(main, R.id.performance);
			open(PerformanceActivity.class);
			String failed = main.getString(R.string.request_failed_try_again);
			// Opening the performance screen while the server is down ends in an alert with the
			// request-failed message.
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			// Restarted in finally so later tests have a server even if an assertion above fails.
			TestServer.restart();
		}
		// the failed batch is sent again; the upload thread's 60 s pause after a failure ends on an interrupt
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof UploadQueueThread && ((UploadQueueThread) t).uploadManager == service.get().getUploadManager())
				t.interrupt();
		until(() -> uploaded(track));
		// The retried batch lands once: numbers 1..n with no repeats.
		assertInOrderOnce(track, service.get().getTrackManager().pointCount);
	}

	@Test
	public void anAccountWithoutATokenSendsItsPasswordInTheBodyNotTheUrl() throws Exception {
		List<String> urls = new CopyOnWriteArrayList<>(), bodies = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port; the handler records each request's URI and
		// body, then replies 200 with no body.
		HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		capture.createContext("/", ex -> {
			urls.add(ex.getRequestURI().toString());
			// ISO-8859-1 maps each byte to one char, so the body can be searched whatever bytes it
			// holds.
			bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		capture.start();
		// The tracker.server property is saved, pointed at the capture server for this one
		// request, and restored in finally.
		String server = System.getProperty("tracker.server");
		System.setProperty("tracker.server", "http://127.0.0.1:" + capture.getAddress().getPort() + "/live");
		try {
			// A Credentials with only a username and a password set.
			Credentials account = new Credentials();
			account.setUsername("walker@example.com");
			account.setPassword(PASSWORD);
			// buildRequest with mostly empty fields yields one request, which is sent once.
			new UploadManager("1", account, false).buildRequest("", "", "", "", null, "", null, null, null, null)
					.send(new ResponseParser());
		} finally {
			System.setProperty("tracker.server", server);
			capture.stop(0);
		}
		// Exactly one request: its URL must not contain the password, and its body carries it as
		// pw=.
		assertEquals(1, urls.size());
		assertFalse(urls.get(0), urls.get(0).contains(PASSWORD));
		assertTrue(bodies.get(0), bodies.get(0).contains("pw=" + PASSWORD));
	}

	// ---- checks ----

	/** Every fix taken as a sample, the upload queue empty and the stand-in holding as many points as the app made. */
	private boolean uploaded(ServerTrack track) {
		// An empty upload queue alone is not enough, because fixes not yet taken as samples would
		// be queued later.
		return service.get().getTrackManager().updateCount == fixes && service.get().getUploadManager().getItemCount() == 0
				&& track.getPoints().length == service.get().getTrackManager().pointCount;
	}

	/** The points carry the app's sequence numbers 1..count: each stored once, in order. */
	private static void assertInOrderOnce(ServerTrack track, int count) {
		ServerTrack.Point[] points = track.getPoints();
		assertEquals(count, points.length);
		// ids is compared with i + 1, so a gap, duplicate or reordering fails at its first
		// position.
		for (int i = 0; i < points.length; i++)
			assertEquals(i + 1, points[i].ids);
	}

	private static ListAdapter rows(Activity performance) throws Exception {
		// The performance screen's list is the first child of its content view.
		ListView list = (ListView) ((ViewGroup) performance.findViewById(android.R.id.content)).getChildAt(0);
		until(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	/** The value shown in the row of that label. */
	private static String value(ListAdapter rows, String label) {
		for (int i = 0; i < rows.getCount(); i++) {
			// Passing no view to reuse builds each row fresh.
			View row = rows.getView(i, null, null);
			if (label.equals(((TextView) row.findViewById(R.id.metricLabel)).getText().toString()))
				return ((TextView) row.findViewById(R.id.metricValue)).getText().toString();
		}
		// null when no row has the label, which then fails the caller's assertEquals.
		return null;
	}

	// ---- the program's own path ----

	/** A menu item of the main tab (the search screen the tab may have opened is left aside). */
	private static void menu(MainActivity main, int id) {
		// Clears activities queued earlier, so the next open() sees only what this menu item
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(id);
	}

	/** Live button without pro access → upgrade screen → unlock → account screen → login. */
	private void logIn(String email) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Turns the GPS provider on so the start path finds GPS enabled.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildActivity(StartUpActivity.class).setup().get().findViewById(R.id.startLiveTrack).performClick();
		open(UpgradeActivity.class).findViewById(R.id.unlockSubscription).performClick();
		Activity account = open(MyAccountActivity.class);
		((EditText) account.findViewById(R.id.emailtext)).setText(email);
		((EditText) account.findViewById(R.id.passwordtext)).setText(PASSWORD);
		account.findViewById(R.id.login).performClick();
	}

	/** Unlocks a new account at the stand-in, logs in, and starts a live session from the live button. */
	private MainActivity startLive(String email) throws Exception {
		TestServer.get().createAccount(email, PASSWORD);
		TestServer.get().unlock(email);
		logIn(email);
		// After login, the app reopens StartUpActivity; with pro access, the live button now leads
		// to the profile screen.
		open(StartUpActivity.class).findViewById(R.id.startLiveTrack).performClick();
		Activity profile = open(ProfileActivity.class);
		((EditText) profile.findViewById(R.id.locationtext)).setText("Park");
		((EditText) profile.findViewById(R.id.eventtext)).setText("Race1");
		profile.findViewById(R.id.save).performClick();
		// Saving the profile starts AppService; the test builds the service from that intent and
		// calls onStartCommand itself, because Robolectric only records started services.
		Intent started = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		service = Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
		// TabsActivity hosts MainActivity as its first tab; Robolectric's tab host starts no tab activities
		Intent tabs = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(TabsActivity.class.getName(), tabs.getComponent().getClassName());
		// MainActivity is built directly from the TabsActivity intent.
		return Robolectric.buildActivity(MainActivity.class, tabs).setup().get();
	}

	/** GPS fixes one second apart (going on from the last), heading north at 11 m/s. */
	private void feed(int count) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		if (fixes == 0) {
			// Starting 60 s back keeps even the 24th fix of a test in the past; the
			// elapsed-realtime base is taken at the same moment.
			firstFixTime = System.currentTimeMillis() - 60000;
			firstFixNanos = SystemClock.elapsedRealtimeNanos();
		}
		for (int i = 0; i < count; i++, fixes++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			// 0.0001° of latitude per fix is about 11 m each second, matching the 11 m/s speed.
			fix.setLatitude(51.5 + fixes * 0.0001);
			fix.setLongitude(-0.12);
			// Altitude cycles through 20..24.
			fix.setAltitude(20 + fixes % 5);
			fix.setAccuracy(5);
			fix.setSpeed(11);
			fix.setTime(firstFixTime + fixes * 1000L);
			fix.setElapsedRealtimeNanos(firstFixNanos + fixes * 1000000000L);
			shadowOf(lm).simulateLocation(fix);
			// Idles the main looper after each fix so the listener runs before the next fix is
			// delivered.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// ---- waiting ----

	/** Waits for the next activity started, which must be of that class, and runs it. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Fails at once if the next started activity is of another class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void until(BooleanSupplier done) throws Exception {
		// Maps false to null so await keeps polling.
		await(() -> done.getAsBoolean() ? Boolean.TRUE : null);
	}

	/** Runs the main looper until the value is there; background threads run for real meanwhile. */
	private static <T> T await(Callable<T> value) throws Exception {
		// Each wait is limited to 30 s.
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.call();
			if (v != null) return v;
			// The deadline is checked only after a null value, so a value found at the deadline is
			// still returned.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// The 50 ms sleep gives the background threads time to progress between polls.
			Thread.sleep(50);
		}
	}
}
