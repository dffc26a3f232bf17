/*
 * Robolectric tests of the stats screens, which read tracks from TestServer: category tabs, ranked
 * track lists, a track's detail with its map, chart and performance tabs, history charts, and
 * network error dialogs. upload() sends five tracks from two accounts once, keeps the Running
 * track ids in static fields across test instances, and stores EMAIL's credentials before every
 * test. The tracks' speeds, point counts, altitudes and heart rates are chosen so durations,
 * distances and rankings can be worked out from send's arguments. Each helper opens a screen and
 * then polls with waitFor, idling the main looper, until that screen's background load has
 * finished.
 */
package com.braretia.android.ui.activity.stats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.TestServer;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackPointStore;
import com.braretia.android.tracking.UploadManager;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.xml.XmlLoader;
import com.braretia.metrics.Distance;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.core.ChartAxisScale;
import com.soldario.aiCharts.core.SeriesPoint;
import com.soldario.aiCharts.core.Series;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerTrack;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	/**
	 * PW is both the password the server accounts are created with and the one every Credentials
	 * carries.
	 */
	static final String EMAIL = "stats@runner.example", OTHER = "other@runner.example", PW = "pw1";
	/** Track ids on the stand-in: EMAIL's fast and slow Running tracks. */
	static int fast, slow;
	/** 00:10 today: the fast Running track's start; the slow one starts a day earlier. */
	static long day;

	/**
	 * Uploads the tracks once, as UploadService does (UploadManager in live mode, every point of the
	 * track): EMAIL has Running x2 and Cycling x1, OTHER has Cycling x2; speed, points, altitude and
	 * heart rate differ so that every ranking gives its own order.
	 */
	@Before
	public void upload() throws Exception {
		StandInServer server = TestServer.get();
		Credentials user = credentials(EMAIL);
		// Saved before the early return, so each test starts with EMAIL stored, even after a test
		// that cleared the credentials.
		AppPrefs.saveCredentials(user, RuntimeEnvironment.getApplication());
		// fast stays 0 only until the first upload finds its id, so the server data is created
		// once per run.
		if (fast != 0) return;
		server.createAccount(EMAIL, PW);
		server.unlock(EMAIL);
		server.createAccount(OTHER, PW);
		server.unlock(OTHER);
		// Local midnight plus 10 minutes; the detail test expects a start time of "00:10".
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 10);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		day = today.getTimeInMillis();
		// Arguments are category, start, speed in m/s, point count, base altitude and heart rate.
		// With points 10 s apart, the Running tracks last 390 s and 590 s and the Cycling track of
		// EMAIL lasts 240 s.
		UploadManager[] uploads = {
				send(user, "Running", day, 4.0, 40, 700, 150),
				send(user, "Running", day - 86400000L, 3.0, 60, 300, 170),
				send(user, "Cycling", day + 3600000L, 8.0, 25, 500, 160),
				send(credentials(OTHER), "Cycling", day, 5.0, 10, 100, 120),
				send(credentials(OTHER), "Cycling", day + 3600000L, 5.0, 10, 100, 120) };
		// Uploads run in the background; every manager's queue must be empty before the server is
		// read.
		waitFor(() -> {
			for (UploadManager m : uploads)
				if (m.getItemCount() > 0) return false;
			return true;
		});
		for (UploadManager m : uploads)
			m.clearUploading();
		// Duration picks out the two Running tracks: (40 − 1) × 10 = 390 s is fast and (60 − 1) ×
		// 10 = 590 s is slow.
		for (ServerTrack t : server.getTracks(EMAIL)) {
			if (t.getDurationSeconds() == 390) fast = t.getId();
			if (t.getDurationSeconds() == 590) slow = t.getId();
		}
	}

	static Credentials credentials(String email) {
		Credentials c = new Credentials();
		c.setUsername(email);
		c.setPassword(PW);
		return c;
	}

	/**
	 * One point every 10 s heading north at speed m/s, filled as TrackManager.addPoint fills them: the
	 * position by setLat/setLon, the altitude in the heart-rate slot and the strap's heart rate in the
	 * pace slot (UploadQueueThread sends those two as alt and bpm).
	 */
	static UploadManager send(Credentials account, String category, long start, double speed, int points, int altitude, int heartRate) {
		Track track = new Track(null);
		track.setName(category);
		UploadManager manager = new UploadManager(RuntimeEnvironment.getApplication(), track, account, false);
		manager.setLive(true);
		for (int i = 0; i < points; i++) {
			TrackPointStore p = new TrackPointStore();
			p.setTimestamp(start + i * 10000L);
			// Each step moves speed × 10 m north at about 111,195 m per degree; for the slow
			// track, 59 steps of 30 m make 1.77 km.
			p.setLat(47 + i * speed * 10 / 111195.0);
			p.setLon(8.5);
			// Altitude cycles through base, base + 1, base + 2, so the slow track ranges from 300
			// m to 302 m.
			p.setAltitude(altitude + i % 3);
			p.setHeartRate(heartRate);
			manager.addItem(p);
		}
		manager.startUpload();
		return manager;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Allows 20 s, longer than ReviewTest's 10 s waits, since these loads go through the
		// server.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything the finished work posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(text(adapter.getView(i, null, null), R.id.trackCategory));
		return names;
	}

	static CategoryListActivity categories(Intent intent) throws Exception {
		CategoryListActivity list = open(CategoryListActivity.class, intent);
		// Both the loaded flag and the adapter must be set before the rows can be read.
		waitFor(() -> list.loaded && list.getListAdapter() != null);
		return list;
	}

	static Intent tab(TabActivity host, String tag) {
		// Gives the Intent a tab would start, so the test can open that tab's activity itself.
		return shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	static TrackActivity detail(int id) throws Exception {
		TrackActivity detail = open(TrackActivity.class, new Intent().putExtra("trackId", id));
		// The track is set once it is fetched, and the progress dialog closes when loading ends.
		waitFor(() -> detail.track != null && !detail.progress.isShowing());
		return detail;
	}

	/** The series a chart row of a list screen draws. */
	static Series series(ListActivity screen, int row) {
		return ((ChartView) screen.getListAdapter().getView(row, null, null).findViewById(R.id.chartView)).getSeries().get(0);
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void statsButtonOpensTheTabsOfMyAndEveryonesCategories() throws Exception {
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		start.findViewById(R.id.stats).performClick();
		CategoryTabsActivity tabs = open(CategoryTabsActivity.class, shadowOf(start).getNextStartedActivity());

		// most tracks first: mine has Running 2, Cycling 1; everyone's Cycling 3, Running 2
		CategoryListActivity mine = categories(tab(tabs, "tab1"));
		// The username is the part of EMAIL before the '@'.
		assertEquals("stats", mine.username);
		assertEquals(List.of("All", "Running", "Cycling"), names(mine.getListAdapter()));
		CategoryListActivity all = categories(tab(tabs, "tab2"));
		assertNull(all.username);
		assertEquals(List.of("All", "Cycling", "Running"), names(all.getListAdapter()));

		// a category offers the history charts and the ranked lists; a list counts its tracks
		shadowOf(all.getListView()).performItemClick(1);
		// The category dialog offers eight choices; item 5 of the everyone tab's Cycling row leads
		// to the Max Distance list.
		assertEquals(8, latestDialog().getListView().getAdapter().getCount());
		shadowOf(latestDialog()).clickOnItem(5);
		TrackListActivity cycling = open(TrackListActivity.class, shadowOf(all).getNextStartedActivity());
		waitFor(() -> cycling.getListAdapter() != null);
		// The title's count is the number of tracks listed, three Cycling tracks across both
		// accounts.
		assertEquals("Max Distance: Cycling (3)", cycling.getTitle().toString());
		shadowOf(mine.getListView()).performItemClick(0);
		shadowOf(latestDialog()).clickOnItem(2);
		TrackListActivity myFastest = open(TrackListActivity.class, shadowOf(mine).getNextStartedActivity());
		waitFor(() -> myFastest.getListAdapter() != null);
		// Item 2 on my "All" row gives Max Speed over my three tracks.
		assertEquals("Max Speed (3)", myFastest.getTitle().toString());

		// without stored credentials the first tab lists everyone's categories
		AppPrefs.saveCredentials(new Credentials(), start);
		CategoryListActivity anonymous = categories(tab(tabs, "tab1"));
		assertNull(anonymous.username);
		assertEquals(List.of("All", "Cycling", "Running"), names(anonymous.getListAdapter()));
	}

	@Test
	public void aCategoryListsItsTracksInEachOrder() throws Exception {
		// three views make the slow track the most viewed
		for (int i = 0; i < 3; i++)
			XmlLoader.getTrackDetail(slow, credentials(EMAIL));
		// Durations of the fast, slow and Cycling tracks: 390 s, 590 s and 240 s.
		String f = "0:06:30", s = "0:09:50", c = "0:04:00";
		List<String> added = new ArrayList<>();
		for (ServerTrack t : TestServer.get().getTracks(EMAIL))
			added.add(0, t.getId() == fast ? f : t.getId() == slow ? s : c);
		// Each entry is the duration order expected for the chartIndex with the same position;
		// index 0 is unused and index 3 checks only the most viewed first row.
		String[][] orders = { null, added.toArray(new String[0]), { c, f, s }, { s }, { f, c, s }, { c, s, f }, { s, f, c }, { s, c, f } };
		for (int k = 1; k < orders.length; k++) {
			TrackListActivity list = open(TrackListActivity.class,
					new Intent().putExtra("category", "stats").putExtra("chartIndex", k));
			waitFor(() -> list.getListAdapter() != null);
			ListAdapter rows = list.getListAdapter();
			assertEquals(3, rows.getCount());
			for (int i = 0; i < orders[k].length; i++)
				assertEquals("order " + k, orders[k][i], text(rows.getView(i, null, null), R.id.trackDuration));
		}
		// a category with no tracks lists none
		TrackListActivity none = open(TrackListActivity.class,
				new Intent().putExtra("category", "stats").putExtra("period", "Swimming").putExtra("chartIndex", 2));
		waitFor(() -> none.getListAdapter() != null);
		assertEquals("Max Speed: Swimming (0)", none.getTitle().toString());
	}

	@Test
	public void aListedTrackOpensToItsDetail() throws Exception {
		TrackListActivity list = open(TrackListActivity.class,
				new Intent().putExtra("category", "stats").putExtra("chartIndex", 6));
		waitFor(() -> list.getListAdapter() != null);
		View row = list.getListAdapter().getView(0, null, null);
		String yesterday = String.format("%tF", day - 86400000L);
		int[] ids = { R.id.trackStartedTime, R.id.trackStartedDate, R.id.trackCategory, R.id.trackUsername, R.id.trackDistance,
				R.id.trackDuration, R.id.trackPace, R.id.trackAveSpeed, R.id.trackMaxAveSpeed, R.id.trackMaxAltitude };
		// From the slow track: 3 m/s is 10.80 kph, 60 / 10.8 min is a 5:33 pace, and the altitude
		// peak is 300 + 2.
		String[] shown = { "00:10", yesterday, "Running", "stats", "1.77km", "0:09:50", "5:33", "10.80kph", "10.81kph", "302m" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], text(row, ids[i]));
		assertTrue(text(row, R.id.trackWhen).endsWith(" hours ago"));

		shadowOf(list.getListView()).performItemClick(0);
		TrackActivity detail = open(TrackActivity.class, shadowOf(list).getNextStartedActivity());
		waitFor(() -> detail.track != null && !detail.progress.isShowing());
		assertEquals(slow, detail.trackId);
		assertTrue(detail.getTitle().toString().startsWith("stats | Running | "));
		ids = new int[] { R.id.trackUsername, R.id.trackCategory, R.id.trackStarted, R.id.trackFinished, R.id.trackDistance,
				R.id.trackDuration, R.id.trackMaxAltitude, R.id.trackMinAltitude, R.id.trackMaxHeartRate };
		// Finish time is 590 s after 00:10, which is 00:19 once the seconds are cut off.
		shown = new String[] { "stats", "Running", yesterday + " 00:10", yesterday + " 00:19", "1.77km", "0:09:50", "302m", "300m", "170" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], text(detail.detailView, ids[i]));
	}

	@Test
	public void aMissingTrackIsSorry() throws Exception {
		// No track has id 9999, so the detail load fails and a toast is shown.
		TrackActivity detail = open(TrackActivity.class, new Intent().putExtra("trackId", 9999));
		waitFor(() -> !detail.progress.isShowing());
		assertEquals(detail.getString(R.string.sorry_track_private), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMapTabFramesTheRoute() throws Exception {
		TrackActivity detail = detail(fast);
		ActivityController<TrackMapActivity> controller = Robolectric.buildActivity(TrackMapActivity.class, tab(detail, "tab2"));
		// The parent is set before setup because the map runs as a tab inside the detail screen.
		shadowOf(controller.get()).setParent(detail);
		TrackMapActivity map = controller.setup().get();
		waitFor(() -> !map.loading && !map.progress.isShowing());
		TrackPoint[] route = (TrackPoint[]) map.track.getPoints().toArray(new TrackPoint[0]);
		assertEquals(40, route.length);
		// zoomed and centred so that the route runs from near the bottom to near the top
		Point first = map.mapView.getProjection().toPixels(route[0].toGeoPoint(), null);
		Point last = map.mapView.getProjection().toPixels(route[39].toGeoPoint(), null);
		int height = map.mapView.getHeight();
		// The route keeps one longitude, so the first point is at the horizontal centre.
		assertEquals(map.mapView.getWidth() / 2, first.x);
		// North is up, so the start is lower on screen than the end, and the route spans more than
		// half the height.
		assertTrue(first.y < height && last.y > 0 && first.y - last.y > height / 2);
	}

	@Test
	public void theChartTabPlotsOverTimeOrDistanceAndTheBigChartZooms() throws Exception {
		TrackChartActivity chart = open(TrackChartActivity.class, tab(detail(fast), "tab3"));
		waitFor(() -> chart.getListAdapter() != null);
		Series speed = series(chart, 0);
		assertEquals("Time (m)", speed.getXAxis().getTitle());
		assertEquals(40, speed.getPoints().size());
		// Last of 40 points every 10 s: 390 s is 6.5 min, and 4 m/s is 14.4 kph.
		assertEquals(6.5, speed.getPoints().get(39).x, 1e-9);
		assertEquals(14.4, speed.getPoints().get(39).y, 0.1);

		// A menu item with no id opens the axis dialog; item 1 selects distance.
		chart.onOptionsItemSelected(new RoboMenuItem());
		shadowOf(latestDialog()).clickOnItem(1);
		speed = series(chart, 0);
		assertEquals("Distance (km)", speed.getXAxis().getTitle());
		// 39 steps of 40 m make 1.56 km.
		assertEquals(1.56, speed.getPoints().get(39).x, 0.005);

		// a tapped chart opens full screen, where the menu zooms in on the middle half
		shadowOf(chart.getListView()).performItemClick(1);
		BigTrackChartActivity big = open(BigTrackChartActivity.class, shadowOf(chart).getNextStartedActivity());
		waitFor(() -> big.series != null);
		ChartView full = (ChartView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
		// Drawing on an 800×480 bitmap lays out the chart, so its axis scale has visible bounds to
		// read.
		full.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		ChartAxisScale x = full.getChart().getAreas().get(0).getXAxis().getScale();
		assertEquals("Distance (km)", full.getChart().getAreas().get(0).getXAxis().getTitle());
		assertEquals(1.56, x.getVisibleMax(), 0.005);
		big.onOptionsItemSelected(new RoboMenuItem(R.id.zoomin));
		// Zooming keeps the middle half of 0 to 1.56 km: 0.25 × 1.56 = 0.39 and 0.75 × 1.56 =
		// 1.17.
		assertEquals(0.39, x.getVisibleMin(), 0.005);
		assertEquals(1.17, x.getVisibleMax(), 0.005);
	}

	static int drawable(LinearLayout layout, int i) {
		// Returns the resource id the i-th ImageView's drawable was made from.
		return shadowOf(((ImageView) layout.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void performanceRowsMarkPersonalBests() throws Exception {
		PerformanceActivity performance = open(PerformanceActivity.class, tab(detail(slow), "tab4"));
		waitFor(() -> performance.getListAdapter() != null);
		ListAdapter rows = performance.getListAdapter();
		// best efforts over distances, then times; only the mile has no faster Running track
		String[] labels = { "400 m", "1 km", "1 mile", "1 min", "5 min" };
		// The fast track's 14.40 kph beats the slow one except over a mile, which the 1.56 km fast
		// track never covers; 4:10 is 60 / 14.4 min.
		String[] best = { "14.40kph / 4:10 min/km", "14.40kph / 4:10 min/km", "Personal Best", "14.40kph / 240.1m", "14.40kph / 1.20km" };
		assertEquals(labels.length, rows.getCount());
		for (int i = 0; i < labels.length; i++) {
			View row = rows.getView(i, null, null);
			assertEquals(labels[i], text(row, R.id.metricLabel));
			assertEquals(best[i], text(row, R.id.personalBest));
			boolean pb = i == 2;
			assertEquals(pb, ((TextView) row.findViewById(R.id.personalBest)).getCurrentTextColor() == Color.GREEN);
			// Only the personal-best row has the big star on and the last of its ten small stars
			// lit.
			assertEquals(pb ? R.drawable.btn_star_big_on : R.drawable.btn_star_big_off, drawable(row.findViewById(R.id.pbStar), 0));
			LinearLayout stars = row.findViewById(R.id.stars);
			assertEquals(10, stars.getChildCount());
			assertEquals(pb ? R.drawable.rate_star_small_on : R.drawable.rate_star_small_off, drawable(stars, 9));
		}
		assertEquals("10.80kph / 5:33 min/km", text(rows.getView(0, null, null), R.id.metricValue));
		// One minute at the slow track's 3 m/s is 180 m.
		assertEquals("10.80kph / 180.0m", text(rows.getView(3, null, null), R.id.metricValue));
	}

	/** The values a history chart row draws, newest first. */
	static double[] columns(HistoryChartActivity history, int chart) {
		List<SeriesPoint> points = series(history, chart).getPoints();
		double[] values = new double[points.size()];
		// Reads each point's y value, in series order.
		for (int i = 0; i < values.length; i++)
			values[i] = points.get(i).y;
		return values;
	}

	@Test
	public void historyChartsShowOneColumnPerPeriodWithTheTotals() throws Exception {
		// Row 1 is Running, and dialog item 0 gives the last-15-days history chart.
		CategoryListActivity mine = categories(new Intent().putExtra("useCredentials", true));
		shadowOf(mine.getListView()).performItemClick(1);
		shadowOf(latestDialog()).clickOnItem(0);
		HistoryChartActivity history = open(HistoryChartActivity.class, shadowOf(mine).getNextStartedActivity());
		waitFor(() -> !history.progress.isShowing());
		assertEquals("Running: Last 15 days", history.getTitle().toString());
		int unit = AppPrefs.getUnitIndexForContext(history);
		double today = 0, yesterday = 0;
		for (ServerTrack t : TestServer.get().getTracks(EMAIL))
			if (t.getId() == fast) today = Distance.toUnit(t.getDistance(), unit);
			else if (t.getId() == slow) yesterday = Distance.toUnit(t.getDistance(), unit);
		double[] days = new double[15];
		days[0] = today;
		days[1] = yesterday;
		// Chart row 5 has today's fast track in column 0 and yesterday's slow track in column 1;
		// all other days are zero.
		assertArrayEquals(days, columns(history, 5), 1e-9);
		// The first column's x is a time in milliseconds on today's date.
		assertEquals(String.format("%tF", new Date()), String.format("%tF", new Date((long) series(history, 5).getPoints().get(0).x)));

		// by month: this month's column sums both, unless yesterday was last month
		history.onOptionsItemSelected(new RoboMenuItem(0));
		shadowOf(latestDialog()).clickOnItem(2);
		waitFor(() -> !history.progress.isShowing());
		assertEquals("Running: Last 15 months", history.getTitle().toString());
		Calendar now = Calendar.getInstance();
		// On the first day of a month, yesterday falls into the previous month's column.
		boolean sameMonth = now.get(Calendar.DAY_OF_MONTH) > 1;
		double[] months = new double[15];
		months[0] = today + (sameMonth ? yesterday : 0);
		months[1] = sameMonth ? 0 : yesterday;
		assertArrayEquals(months, columns(history, 5), 1e-9);

		// the value picker refetches the charts whose title names the distance unit
		history.onOptionsItemSelected(new RoboMenuItem(1));
		// Item 0 of the value picker sets the unit to km; the period stays the month chosen
		// before.
		shadowOf(latestDialog()).clickOnItem(0);
		waitFor(() -> !history.progress.isShowing());
		assertEquals("(km)", HistoryChartActivity.chartData[0].getUnit());
		assertEquals("month", HistoryChartActivity.chartData[0].getPeriod());
	}

	/** Waits for a network error dialog other than the one given. */
	static AlertDialog networkError(AlertDialog before) throws Exception {
		// Requiring a new dialog instance keeps the first error from satisfying the wait for the
		// retried load.
		waitFor(() -> latestDialog() != before && "Network Error".equals(shadowOf(latestDialog()).getMessage().toString()));
		return latestDialog();
	}

	@Test
	public void aLoadWithTheServerStoppedOffersRetryOrCancel() throws Exception {
		TestServer.stop();
		CategoryListActivity failed, retried;
		AlertDialog error;
		try {
			failed = open(CategoryListActivity.class, new Intent());
			// The screen's load fails with the server stopped, and it shows this dialog.
			error = networkError(null);
			// The negative button finishes the activity.
			error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(failed.isFinishing());
			retried = open(CategoryListActivity.class, new Intent());
			error = networkError(error);
		} finally {
			// The server is restarted before the retry, so pressing the positive button can load
			// the categories.
			TestServer.restart();
		}
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> retried.loaded);
		assertEquals(List.of("All", "Cycling", "Running"), names(retried.getListAdapter()));
	}
}
