/*
 * Robolectric tests that drive the training-plan screens through clicks, dialogs and touch events,
 * and check what they save, show and speak. The first test goes from the start screen to the plan
 * list and the editor, then reopens the saved plan and deletes it. The second saves a speed plan,
 * starts the recording service and picks the plan on the main screen. It then feeds GPS fixes
 * through `feed` and waits with `await` for spoken prompts and gauge bands. The `service` and
 * `main` controllers are set only by that test, and `tearDown` stops them. `fixTime` and
 * `latitude` keep moving forward across every `feed` call.
 */
package com.braretia.android.ui.activity.training;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.TestServer;
import com.braretia.android.db.Database;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.track.TrackManager;
import com.braretia.android.tracking.PositionManager;
import com.braretia.android.ui.GaugeView;
import com.braretia.android.ui.IntervalView;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.MainActivity;
import com.braretia.android.ui.activity.record.ServiceLauncher;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Training plans: made in the editor, listed, reopened, deleted, and followed while recording. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
	/**
	 * Application of the Robolectric runtime, used for preferences, the database, system services
	 * and the intents the test builds.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null except in the plan-following test, so `tearDown` only stops a service that was
	 * started.
	 */
	private ServiceController<AppService> service;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		// metric; after the first point, which averages two fixes, each fix is a point
		AppPrefs.getPrefs(app).edit().putString("unitsNew", "metric").putBoolean("feedback", true)
				.putBoolean("autoResponse", false).putString("responsivenessN", "Max response").commit();
	}

	@After
	public void tearDown() throws Exception {
		// The main screen is paused before the service it shows is stopped.
		if (main != null) main.pause();
		if (service != null) {
			service.get().setState(4);
			service.get().setState(5);
			service.destroy();
			// Waits up to 5 s for each polling thread to end, so none is still running when the
			// next test starts.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().equals("com.braretia.android.track.PollingThread")) t.join(5000);
			}
		}
	}

	@Test
	public void planMadeInTheEditorIsListedReopensAndCanBeDeleted() throws Exception {
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// The click starts the plan list, and its started intent is what builds `PlanListActivity`
		// below.
		start.findViewById(R.id.recentTracks).performClick();
		ActivityController<PlanListActivity> listScreen = Robolectric.buildActivity(PlanListActivity.class,
				shadowOf(start).getNextStartedActivity()).setup();
		PlanListActivity list = listScreen.get();
		// With no saved plans the list holds only the "New Plan" entry.
		assertEquals(1, list.getListView().getCount());
		assertEquals("New Plan", name(list.getListView(), 0));

		// Opening "New Plan" gives an editor with the default name and five intervals.
		shadowOf(list.getListView()).performItemClick(0);
		ActivityController<IntervalTrainingActivity> editor = edit(shadowOf(list).getNextStartedActivity());
		IntervalTrainingActivity plan = editor.get();
		assertEquals("My Plan", ((EditText) plan.findViewById(R.id.planName)).getText().toString());
		assertEquals(5, plan.intervalsHolder.getChildCount());
		((EditText) plan.findViewById(R.id.planName)).setText("Hills");
		plan.findViewById(R.id.planTypeButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Pace", ((Button) plan.findViewById(R.id.planTypeButton)).getText().toString());
		plan.findViewById(R.id.intervalButton).performClick();
		// The first dialog picks time, and the dialog it opens picks the length of each interval,
		// so five intervals of 5:00 come to 25:00.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // time
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 5 minutes each
		assertEquals("25:00", length(plan));
		// Four clicks take five intervals down to one, and the fifth click finds it cannot go
		// lower, so one longer click leaves 2 × 5:00 = 10:00.
		for (int i = 0; i < 4; i++) plan.findViewById(R.id.shorterButton).performClick();
		plan.findViewById(R.id.shorterButton).performClick(); // one interval stays
		plan.findViewById(R.id.longerButton).performClick();
		assertEquals(2, plan.intervalsHolder.getChildCount());
		assertEquals("10:00", length(plan));
		// Interval 1 starts at segment 4. A tap past the range moves its end, and a tap nearer the
		// start than the end then moves the start instead.
		tap(interval(plan, 1), 18); // 4..18
		tap(interval(plan, 1), 10); // nearer the start: 10..18
		assertRange(interval(plan, 1), 10, 18);
		// Destroying the editor is what stores the plan: the list only shows it after this.
		editor.pause().stop().destroy();

		// Pausing and resuming reloads the rows, with the saved plan first and "New Plan" last.
		listScreen.pause().resume();
		ListView rows = list.getListView();
		assertEquals(2, rows.getCount());
		assertEquals("Hills", name(rows, 0));
		assertEquals("10:00", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.planLength)).getText().toString());
		ImageView type = (ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.planTypeImg);
		assertEquals(R.drawable.max_time, shadowOf(type.getDrawable()).getCreatedFromResId());

		shadowOf(rows).performItemClick(0);
		plan = edit(shadowOf(list).getNextStartedActivity()).get();
		assertEquals("Hills", ((EditText) plan.findViewById(R.id.planName)).getText().toString());
		assertEquals("Pace", ((Button) plan.findViewById(R.id.planTypeButton)).getText().toString());
		assertEquals(2, plan.intervalsHolder.getChildCount());
		// Interval 0 was never touched, so it reopens with the default range 4..10.
		assertRange(interval(plan, 0), 4, 10);
		assertRange(interval(plan, 1), 10, 18);

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this training plan?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted delete and list refresh before the row count and the interval table are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows.getCount());
		assertEquals("New Plan", name(rows, 0));
		assertEquals(0, new Database(app).open().getDatabase().query("TrainingInterval", null, null, null, null, null, null).getCount());
	}

	@Test
	public void followingAPlanSpeaksTheMatchingPromptsThroughItsIntervals() throws Exception {
		// a speed plan of two 100 m intervals: 4 to 10 km/h, then 11 to 20 km/h
		ActivityController<IntervalTrainingActivity> editor = edit(new Intent(app, IntervalTrainingActivity.class));
		IntervalTrainingActivity plan = editor.get();
		((EditText) plan.findViewById(R.id.planName)).setText("Hills");
		// Distance intervals of 100 m each, and three shorter clicks bring the five default
		// intervals down to two.
		plan.findViewById(R.id.intervalButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // distance
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 100 m each
		for (int i = 0; i < 3; i++) plan.findViewById(R.id.shorterButton).performClick();
		tap(interval(plan, 1), 20);
		tap(interval(plan, 1), 11);
		editor.pause().stop().destroy();

		LocationManager locations = app.getSystemService(LocationManager.class);
		// GPS must be enabled for the simulated fixes to reach the service, and fixes left queued
		// from earlier runs are dropped.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PositionManager.pendingLocations.clear();
		ServiceLauncher.startService(app, false, 0, false, false);
		// The intent that `ServiceLauncher` started is what builds and starts the service
		// controller.
		service = Robolectric.buildService(AppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		TrackManager tm = service.get().getTrackManager();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Speech is only recorded once the engine reports a successful init.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		ImageView planButton = (ImageView) main.get().findViewById(R.id.chooseTrainingPlan);
		GaugeView gauge = (GaugeView) main.get().findViewById(R.id.gaugeView);
		planButton.performClick();
		// The saved plan is the only entry, so item 0 makes it the one followed, and the icon
		// turns green.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntervalPlan followed = tm.getIntervalTracker();
		assertEquals("Hills", followed.getName());
		assertEquals(2, followed.getIntervals().size());
		assertEquals(R.drawable.training_plan_green, shadowOf(planButton.getDrawable()).getCreatedFromResId());

		// 19.9 m every 2 s is 9.95 m/s, which is 35.8 km/h, above the 10 km/h top of the first
		// interval.
		feed(4, 19.9); // 35.8 km/h
		await(() -> shadowOf(tts).getSpokenTextList().contains("Slow down, speed 35.8 kilometres per hour, target 10.0 kilometres per hour"));
		await(() -> band(gauge, 4, 10));
		feed(4, 19.9);
		// An interval value of 2 means the first 100 m are behind.
		await(() -> followed.currentInterval.getTimeValue() == 2); // past 100 m
		await(() -> band(gauge, 11, 20));

		// the next prompts, each as if 20 s had passed since the last
		Object feedback = ReflectionHelpers.getField(tm, "speechFeedback");
		ReflectionHelpers.setField(feedback, "lastTrainingAnnouncement", 0L);
		// 4 m in 2 s is 2 m/s, which is 7.2 km/h, below the 11 km/h floor of the second interval.
		feed(1, 4); // 7.2 km/h
		await(() -> shadowOf(tts).getSpokenTextList().contains("Speed up, speed 7.2 kilometres per hour, target 11.0 kilometres per hour"));
		ReflectionHelpers.setField(feedback, "lastTrainingAnnouncement", 0L);
		feed(1, 8); // 14.4 km/h, within the band: the distance left, 200 m less 6.5 × 19.9 + 4 + 8 m
		// 200 − (129.35 + 12) = 58.65 m, which is spoken as kilometres with two decimals.
		await(() -> "0.06 kilometres to go".equals(shadowOf(tts).getLastSpokenText()));

		planButton.performClick();
		// The negative button stops following the plan. The tracker is then null, the icon is
		// white again and the gauge drops its band.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(tm.getIntervalTracker());
		assertEquals(R.drawable.training_plan_white, shadowOf(planButton.getDrawable()).getCreatedFromResId());
		await(() -> !(boolean) ReflectionHelpers.getField(gauge, "hasRange"));
	}

	@Test
	public void draggingPastTheLeftEdgeStartsTheRangeAtTheFirstSegment() {
		IntervalView view = interval(edit(new Intent(app, IntervalTrainingActivity.class)).get(), 0);
		// The drag starts inside segment 2 and ends two and a half segments left of the view.
		float x = -2.5f * view.segmentWidth;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2.5f * view.segmentWidth, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
		// The start clamps to segment 0, and the end keeps the default 10 of the first interval.
		assertRange(view, 0, 10);
	}

	/**
	 * The gauge keeps its band in m/s, so km/h is divided by 3.6: 10 km/h gives 2.7778, checked to
	 * within 1e-4.
	 */
	private static boolean band(GaugeView gauge, double lowKmh, double highKmh) {
		return (boolean) ReflectionHelpers.getField(gauge, "hasRange")
				&& Math.abs((float) ReflectionHelpers.getField(gauge, "rangeStart") - lowKmh / 3.6) < 1e-4
				&& Math.abs((float) ReflectionHelpers.getField(gauge, "rangeEnd") - highKmh / 3.6) < 1e-4;
	}

	/**
	 * Fix time and latitude carry over between calls, so every fix is 2 s later and further north
	 * than the last.
	 */
	private long fixTime = System.currentTimeMillis();
	private double latitude = 45.0;

	/** Fixes north, 2 s apart on the fix and the host clock, each fed once the last is taken in. */
	private void feed(int count, double metres) throws InterruptedException {
		PositionManager positions = ServiceLauncher.getService().getPositionManager();
		for (int i = 0; i < count; i++) {
			// Advancing the main looper by 2 s moves `SystemClock` as well, so the
			// elapsed-realtime stamp keeps pace with the fix time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Location l = new Location(LocationManager.GPS_PROVIDER);
			// About 111132 m to a degree of latitude, so each fix moves `metres` north; e.g. 19.9
			// m adds about 0.000179°.
			l.setLatitude(latitude += metres / 111132.0);
			l.setLongitude(9.0);
			l.setTime(fixTime += 2000);
			l.setAccuracy(5);
			// The reported speed is the step over the 2 s between fixes.
			l.setSpeed((float) metres / 2);
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			// The count is read before the fix is simulated and awaited after it, so each fix is
			// processed before the next is sent.
			int seen = ReflectionHelpers.getField(positions, "locationCount");
			shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
			await(() -> (int) ReflectionHelpers.getField(positions, "locationCount") > seen);
		}
	}

	/**
	 * Polls for up to 20 s of wall time. Each round runs the main-looper work due within 100 ms,
	 * then sleeps 20 ms so the service's own threads can move on.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static ActivityController<IntervalTrainingActivity> edit(Intent intent) {
		return Robolectric.buildActivity(IntervalTrainingActivity.class, intent).setup();
	}

	private static String name(ListView rows, int i) {
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.planName)).getText().toString();
	}

	private static String length(IntervalTrainingActivity plan) {
		return ((TextView) plan.findViewById(R.id.trainingLength)).getText().toString();
	}

	private static IntervalView interval(IntervalTrainingActivity plan, int i) {
		return (IntervalView) plan.intervalsHolder.getChildAt(i).findViewById(R.id.intervalView);
	}

	/**
	 * `rangeStartIndex` is the first segment of the range and `selectedIndex` is the last.
	 */
	private static void assertRange(IntervalView view, int start, int end) {
		assertEquals(start, view.rangeStartIndex);
		assertEquals(end, view.selectedIndex);
	}

	/** A tap on the given segment of the bar. */
	private static void tap(IntervalView view, int segment) {
		// The centre of the segment: segment 18 is tapped at 18.5 widths from the left.
		float x = (segment + 0.5f) * view.segmentWidth;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
		// Runs any work the touch posted before the range is read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
