/*
 * Robolectric tests that run the track review screens end to end. Tracks are recorded through
 * TrackManager into the local database, then opened from the start menu, the track list, and the
 * review, map and chart screens, deleted, or uploaded through UploadListActivity and a hosted
 * UploadService to TestServer. Screens are chained: open builds an activity from an Intent, and
 * next takes the Intent that activity started so the following screen can be opened from it.
 * Background work is awaited by loops that idle the main looper, sleep and give up after a
 * deadline. The service field holds the one hosted upload service so it can be destroyed after
 * each test.
 */
package com.braretia.android.ui.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.TestServer;
import com.braretia.android.db.Database;
import com.braretia.android.task.UploadServiceStartTask;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.MyAccountActivity;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.UpgradeActivity;
import com.braretia.android.ui.activity.lite.R;
import com.google.android.maps.GeoPoint;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.core.SeriesPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ServerTrack;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	/** {lat, lon, altitude, distance} one second apart: max altitude at 1, max speed at 3. */
	static final double[][] SAMPLES = {
			{ 51.5000, -0.1, 10, 0 }, { 51.5001, -0.1, 30, 11 }, { 51.5002, -0.1, 15, 22 },
			{ 51.5005, -0.1, 12, 55 }, { 51.5006, -0.1, 11, 66 }, { 51.5007, -0.1, 5, 77 } };

	/**
	 * Set by openUploads, replaced on each later call, and destroyed in tearDown.
	 */
	ServiceController<UploadService> service;

	@After
	public void tearDown() {
		if (service != null) service.destroy();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Records a track as an indoor recording does (AppService hands indoor to TrackManager as imported). */
	static int record(long start) {
		TrackManager manager = new TrackManager(app(), null, null, 0, true, false);
		for (int i = 0; i < SAMPLES.length; i++)
			manager.addPoint(SAMPLES[i][0], SAMPLES[i][1], (int) SAMPLES[i][2], 0, start + i * 1000L, SAMPLES[i][3], false);
		// Points are flushed before the flush thread stops, so all six are stored by the time the
		// id is returned; the delete test loads them back.
		manager.flushAndSync();
		manager.stopFlushThread();
		return (int) manager.getTrack().getId();
	}

	static Track load(int id) {
		// Opens a new Database on each call; the delete test expects null once the track is
		// removed.
		return Track.loadTrack(new Database(app()).open(), id);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() drives the activity to resumed and visible, so its views, menus and click
		// handlers exist before the test touches them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ReviewMainActivity review(int id) {
		return open(ReviewMainActivity.class, new Intent(app(), ReviewMainActivity.class).putExtra("trackid", id));
	}

	static Intent next(Activity a) {
		// Each call consumes the started Intent it returns, and returns null once none are left;
		// assertNull(next(...)) uses this to show nothing more was started.
		return shadowOf(a).getNextStartedActivity();
	}

	static void clickYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button posted to the main thread before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until a background task has started an activity. */
	static Intent awaitStarted(Activity a) throws InterruptedException {
		// The check runs after each idle, because the starting task posts its result back to the
		// main looper; this gives up after 10 s.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent i = next(a);
			if (i != null) return i;
		}
		throw new AssertionError("nothing started");
	}

	/** The sample at the centre of the map, or -1. */
	static int shown(AbstractReviewMapActivity map) {
		for (int i = 0; i < SAMPLES.length; i++) {
			// GeoPoint takes whole microdegrees, so each sample is scaled by 1e6 and rounded
			// before it is projected to pixels.
			Point p = map.mapView.getProjection().toPixels(
					new GeoPoint((int) Math.round(SAMPLES[i][0] * 1e6), (int) Math.round(SAMPLES[i][1] * 1e6)), null);
			// A 1-pixel tolerance absorbs rounding in the projection; if several samples were
			// within it, the first one would win.
			if (Math.abs(p.x - map.mapView.getWidth() / 2) <= 1 && Math.abs(p.y - map.mapView.getHeight() / 2) <= 1) return i;
		}
		return -1;
	}

	static void login(String email, String password, boolean unlocked) throws Exception {
		// The server account always gets the password "secret", so passing a different one sets up
		// a failed login.
		TestServer.get().createAccount(email, "secret");
		if (unlocked) TestServer.get().unlock(email);
		Credentials c = new Credentials();
		c.setUsername(email);
		c.setPassword(password);
		// The subscription flag is set locally whatever the server holds, so a locked server
		// account can differ from the phone's view.
		AppPrefs.saveCredentials(c, app());
		// An earlier login found the account unlocked.
		AppPrefs.setSubscription(app(), true);
	}

	@Test
	public void startMenuListsRecordedTracksNewestFirstAndOpensTheirReview() {
		// The two starts are 90,000,000 ms apart, so the second track is the newer one and should
		// come first in the list.
		int older = record(1700000000000L);
		int newer = record(1700090000000L);
		StartUpActivity start = open(StartUpActivity.class, new Intent(app(), StartUpActivity.class));
		shadowOf(start).clickMenuItem(R.id.recent_tracks);
		TrackListActivity list = open(TrackListActivity.class, next(start));

		ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(newer, ((Track) rows.getAdapter().getItem(0)).getId());
		assertEquals(older, ((Track) rows.getAdapter().getItem(1)).getId());
		TextView status = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.trackStatus);
		assertEquals("Not uploaded", status.getText().toString());

		// Row 1 is the older track, so the review opened next should show that track's values.
		shadowOf(rows).performItemClick(1);
		ReviewMainActivity review = open(ReviewMainActivity.class, next(list));
		Track track = load(older);
		// Compared with the track's own formatting so the assertion follows the default unit.
		assertEquals(track.formatDistanceValue(), ((TextView) review.findViewById(R.id.trackDistance)).getText().toString());
		// 30 m in feet, the default units.
		assertEquals("98", ((TextView) review.findViewById(R.id.trackMaxAltitude)).getText().toString().replaceAll("\\D", ""));
		assertEquals("Not uploaded", ((TextView) review.findViewById(R.id.trackStatus)).getText().toString());
	}

	@Test
	public void mapIsCentredOnEachAskedPoint() {
		ReviewMainActivity review = review(record(1700000000000L));
		int[] buttons = { R.id.showStart, R.id.showFinish, R.id.showMaxSpeed, R.id.showMaxAltitude };
		// Sample index each button should centre the map on: first, last, top speed, top altitude.
		int[] expected = { 0, 5, 3, 1 };
		for (int k = 0; k < buttons.length; k++) {
			review.findViewById(buttons[k]).performClick();
			// Each click starts a new map activity, which is opened and checked on its own.
			assertEquals(expected[k], shown(open(ReviewMapActivity.class, next(review))));
		}
	}

	/**
	 * The map's handler for the replay's posts, counting them; while held, each post waits until the
	 * main looper has run it, so no point is passed over unseen.
	 */
	static class ReplayGate extends Handler {
		/**
		 * posts counts every message sent, shown gets one permit for each message dispatched, and
		 * held decides whether the sender waits for that permit.
		 */
		final AtomicInteger posts = new AtomicInteger();
		final Semaphore shown = new Semaphore(0);
		volatile boolean held = true;

		ReplayGate() {
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message message, long uptimeMillis) {
			// The message is queued before the sender blocks, so the main looper can run it and
			// release the permit being waited for.
			boolean sent = super.sendMessageAtTime(message, uptimeMillis);
			posts.incrementAndGet();
			try {
				// The 10 s limit keeps the replay thread from blocking for ever if a permit never
				// comes; a timeout is not treated as an error.
				if (held) shown.tryAcquire(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again so the sending thread can still see that it was
				// interrupted.
				Thread.currentThread().interrupt();
			}
			return sent;
		}

		@Override
		public void dispatchMessage(Message message) {
			super.dispatchMessage(message);
			// The permit comes only after the message has run, so the sender resumes once the map
			// shows that step.
			shown.release();
		}
	}

	/** The running replay thread of the map. */
	static ReplayThread replay(AbstractReviewMapActivity map) {
		// Matches on the map instance and liveness, so a finished replay of the same map is
		// skipped.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ReplayThread && ((ReplayThread) t).mapActivity == map && t.isAlive()) return (ReplayThread) t;
		throw new AssertionError("no replay");
	}

	/** Idles the main looper until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is tested before each idle, so a condition that already holds returns
		// without idling.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void replayShowsPointByPointPausesAndStops() throws Exception {
		ReviewMapActivity map = open(ReviewMapActivity.class, new Intent(app(), ReviewMapActivity.class)
				.putExtra("trackid", record(1700000000000L)).putExtra("show", "start"));
		// 200 ms between steps leaves the polling loop time to see each point.
		map.sleepMillis = 200;
		ReplayGate gate = new ReplayGate();
		// Replacing the handler sends every replay post through the gate, so no step can be passed
		// over between two polls.
		map.handler = gate;
		map.findViewById(R.id.replayPlay).performClick();
		ReplayThread first = replay(map);
		List<Integer> seen = new ArrayList<Integer>();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			// playing is read before the idle, so the pass that sees replay end still idles once
			// more and records the last point before the loop stops.
			boolean last = !map.playing;
			shadowOf(Looper.getMainLooper()).idle();
			int i = shown(map);
			// Only changes are recorded, so repeated polls of the same point count once and a
			// skipped point would show as a gap.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != i) seen.add(i);
			if (last) break;
		}
		assertEquals("[0, 1, 2, 3, 4, 5]", seen.toString());
		assertEquals(0, map.position);
		// Waiting for the first thread to end keeps replay(map) from returning it instead of the
		// second one.
		first.join(10000);

		map.findViewById(R.id.replayPlay).performClick();
		ReplayThread second = replay(map);
		await(() -> map.position >= 2);
		map.findViewById(R.id.replayPause).performClick();
		// With the gate open, a paused replay can keep posting without waiting for the looper.
		gate.held = false;
		int posts = gate.posts.get();
		await(() -> gate.posts.get() >= posts + 2); // steps begun after the pause
		int held = map.position;
		// The pause came after position reached 2, so the held position is at least 2.
		assertTrue(held >= 2);
		await(() -> gate.posts.get() >= posts + 4);
		// Posts keep coming while paused but the position does not move, and playing stays true.
		assertEquals(held, map.position);
		assertTrue(map.playing);
		await(() -> second.getState() == Thread.State.TIMED_WAITING); // between two steps
		map.findViewById(R.id.replayStop).performClick();
		second.join(10000);
		// Idling runs the posts made as the thread ended, which reset playing and position.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(map.playing);
		assertEquals(0, map.position);
	}

	@Test
	public void mapModeSwitchesToSatelliteAndBack() {
		ReviewMapActivity map = open(ReviewMapActivity.class, new Intent(app(), ReviewMapActivity.class)
				.putExtra("trackid", record(1700000000000L)).putExtra("show", "start"));
		// Menu item 0 opens a list dialog: item 1 selects satellite and item 0 switches back.
		shadowOf(map).clickMenuItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(map.mapView.isSatellite());
		shadowOf(map).clickMenuItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertFalse(map.mapView.isSatellite());
	}

	static SeriesPoint lastChartPoint(ReviewChartActivity chart) {
		// Builds a fresh row view for the first chart and reads the last point of its first
		// series.
		ChartView view = (ChartView) chart.getListAdapter().getView(0, null, null).findViewById(R.id.chartView);
		List<SeriesPoint> points = view.getSeries().get(0).getPoints();
		return points.get(points.size() - 1);
	}

	@Test
	public void chartSwitchesBetweenTimeAndDistance() {
		ReviewMainActivity review = review(record(1700000000000L));
		review.findViewById(R.id.showChart).performClick();
		ReviewChartActivity chart = open(ReviewChartActivity.class, next(review));
		assertEquals("Time (s)", chart.charts[0].getAxisTitle());
		// With samples 1 s apart, the last of six points is at x = 5.
		assertEquals(5, lastChartPoint(chart).x, 0);

		shadowOf(chart).clickMenuItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Distance (mi)", chart.charts[0].getAxisTitle());
		// The last sample's 77 m in miles: 77 / 1609.344 ≈ 0.0478.
		assertEquals(77 / 1609.344, lastChartPoint(chart).x, 1e-4);

		shadowOf(chart).clickMenuItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Time (s)", chart.charts[0].getAxisTitle());
	}

	@Test
	public void deleteRemovesTheTrackAndItsPoints() {
		int id = record(1700000000000L);
		Track stored = load(id);
		// Keeps the loaded Track so its points can be queried again after the delete.
		assertEquals(SAMPLES.length, stored.loadPoints().size());
		ReviewMainActivity review = review(id);
		review.findViewById(R.id.deleteTrack).performClick();
		clickYes();
		assertTrue(review.isFinishing());
		TrackListActivity list = open(TrackListActivity.class, next(review));
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertNull(load(id));
		// The kept Track finds no points, so the delete removed them as well as the track row.
		assertEquals(0, stored.loadPoints().size());
	}

	/** Opens the upload list and hosts the service it starts, as the system would. */
	UploadListActivity openUploads(Intent queue) throws InterruptedException {
		// Fails at once if the started Intent does not target UploadListActivity.
		assertEquals(UploadListActivity.class.getName(), queue.getComponent().getClassName());
		UploadListActivity uploads = open(UploadListActivity.class, queue);
		Intent started = null;
		// Opening the list starts UploadService; the loop waits up to 10 s for that Intent to show
		// up on the application shadow.
		for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; Thread.sleep(20))
			started = shadowOf(app()).getNextStartedService();
		if (service != null) service.destroy();
		// Any service from an earlier call is destroyed first, so only one is hosted; startCommand
		// gets flags 0 and start id 1.
		service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
		return uploads;
	}

	/** Idles (running the 500 ms refreshes) until the queue shows n rows; gives their progress texts and bar sizes. */
	static List<String> rows(UploadListActivity uploads, int n) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// Runs 100 ms of looper time each pass, which drives the list's periodic refresh.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ListAdapter rows = uploads.getListAdapter();
			if (rows != null && rows.getCount() == n) {
				List<String> progress = new ArrayList<String>();
				for (int i = 0; i < n; i++) {
					View row = rows.getView(i, null, null);
					progress.add(((TextView) row.findViewById(R.id.progress)).getText() + " of "
							+ ((ProgressBar) row.findViewById(R.id.progressBar)).getMax());
				}
				return progress;
			}
		}
		throw new AssertionError("no " + n + " rows");
	}

	static void awaitClosed(UploadListActivity uploads) throws InterruptedException {
		// Allows 30 s, longer than the other waits, for the whole upload to finish.
		for (long end = System.currentTimeMillis() + 30000; !uploads.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(uploads.isFinishing());
	}

	@Test
	public void uploadMovesTheTrackThroughTheQueueToTheServerOnce() throws Exception {
		login("review-upload@example.com", "secret", true);
		int id = record(1700000000000L);
		ReviewMainActivity review = review(id);
		review.findViewById(R.id.uploadTrack).performClick();
		clickYes();
		UploadListActivity uploads = openUploads(awaitStarted(review));
		// One row, with a progress bar whose maximum equals the six recorded points.
		assertEquals("[Uploading of 6]", rows(uploads, 1).toString());
		awaitClosed(uploads);
		// Code 2 after a completed upload; the cancel test expects 1 for tracks that stayed
		// queued.
		assertEquals(2, load(id).getUploadStatusCode());
		List<ServerTrack> held = TestServer.get().getTracks("review-upload@example.com");
		assertEquals(1, held.size());
		ServerTrack.Point[] points = held.get(0).getPoints();
		assertEquals(SAMPLES.length, points.length);
		for (int i = 0; i < SAMPLES.length; i++) {
			// The server keeps each point's time, latitude, whole-number altitude and distance as
			// recorded.
			assertEquals(1700000000000L + i * 1000, points[i].time);
			assertEquals(SAMPLES[i][0], points[i].lat, 1e-6);
			assertEquals((int) SAMPLES[i][2], points[i].alt);
			// Indoor tracks also send their distances.
			assertEquals(SAMPLES[i][3], points[i].dst, 0.01);
		}

		// The list's upload of every track not uploaded yet finds nothing more to send.
		TrackListActivity list = open(TrackListActivity.class, new Intent(app(), TrackListActivity.class));
		// Menu item 0 of the list starts the upload of every track not yet uploaded, after a
		// confirmation.
		shadowOf(list).clickMenuItem(0);
		clickYes();
		uploads = openUploads(awaitStarted(list));
		// Zero rows: the track already sent is not queued again.
		rows(uploads, 0);
		awaitClosed(uploads);
		assertEquals(1, TestServer.get().getTracks("review-upload@example.com").size());
	}

	@Test
	public void cancellingTheWaitForTheUploadServiceEndsItAndClosesItsDialog() throws Exception {
		// No service is hosted, so it never reports running.
		UploadServiceStartTask task = new UploadServiceStartTask(Robolectric.buildActivity(UploadListActivity.class).get());
		ProgressDialog dialog = task.showProgress(open(Activity.class, new Intent()));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The pause lets the background step start its wait before cancel(true) interrupts it.
		Thread.sleep(300);
		task.cancel(true);
		// Idling lets the task's cancel handling on the main thread run and dismiss the dialog.
		for (long end = System.currentTimeMillis() + 5000; task.getStatus() != AsyncTask.Status.FINISHED
				&& System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelAllLeavesTheQueuedTracksNotUploaded() throws Exception {
		login("review-cancel@example.com", "secret", true);
		int first = record(1700000000000L);
		int second = record(1700090000000L);
		TrackListActivity list = open(TrackListActivity.class, new Intent(app(), TrackListActivity.class));
		shadowOf(list).clickMenuItem(0);
		clickYes();
		// The queue Intent is taken before the server stops, so the tracks are queued but cannot
		// be sent.
		Intent queue = awaitStarted(list);
		TestServer.stop();
		try {
			UploadListActivity uploads = openUploads(queue);
			// The first track is in progress and the second waits behind it, each with six points.
			assertEquals("[Uploading of 6, Queued of 6]", rows(uploads, 2).toString());
			// Menu item 0 of the upload list cancels all queued uploads once confirmed.
			shadowOf(uploads).clickMenuItem(0);
			clickYes();
			awaitClosed(uploads);
		} finally {
			// Restarted in finally so later tests reach the server even if an assertion above
			// fails.
			TestServer.restart();
		}
		assertEquals(1, load(first).getUploadStatusCode());
		assertEquals(1, load(second).getUploadStatusCode());
		assertEquals(0, TestServer.get().getTracks("review-cancel@example.com").size());
	}

	@Test
	public void uploadWithWrongPasswordIsRefusedWithItsMessage() throws Exception {
		// The server account has the password "secret", so the stored "wrong" makes the login
		// fail.
		login("review-wrong@example.com", "wrong", true);
		ReviewMainActivity review = review(record(1700000000000L));
		review.findViewById(R.id.uploadTrack).performClick();
		clickYes();
		Intent i = awaitStarted(review);
		assertEquals(MyAccountActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("loginFailed", false));
		assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
		// The account screen was the only activity started; no upload list was opened.
		assertNull(next(review));
		assertEquals(0, TestServer.get().getTracks("review-wrong@example.com").size());
	}

	@Test
	public void lockedAccountFallsBehindTheCheckForLiteUsers() throws Exception {
		// The phone still holds the subscription, but the server finds the account locked.
		login("review-locked@example.com", "secret", false);
		ReviewMainActivity review = review(record(1700000000000L));
		review.findViewById(R.id.uploadTrack).performClick();
		clickYes();
		assertEquals(MyAccountActivity.class.getName(), awaitStarted(review).getComponent().getClassName());
		assertEquals("Your account is valid but not unlocked for live tracking.", ShadowToast.getTextOfLatestToast());
		assertNull(next(review));

		// Clearing the recorded dialogs makes the later assertNull checks show that no
		// confirmation was shown.
		ShadowAlertDialog.reset();
		review.findViewById(R.id.uploadTrack).performClick();
		// After the refusal, the upload button goes straight to UpgradeActivity without asking.
		assertEquals(UpgradeActivity.class.getName(), next(review).getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		TrackListActivity list = open(TrackListActivity.class, new Intent(app(), TrackListActivity.class));
		// The list's upload-all menu item also goes to UpgradeActivity with no dialog.
		shadowOf(list).clickMenuItem(0);
		assertEquals(UpgradeActivity.class.getName(), next(list).getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, TestServer.get().getTracks("review-locked@example.com").size());
	}
}
