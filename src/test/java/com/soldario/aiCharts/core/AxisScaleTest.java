/*
 * Tests how ChartModel picks axis ranges, steps and ticks, and how BigChartActivity moves the
 * visible window on menu clicks and touch gestures, under Robolectric. Scales are read only after
 * draw has laid the model out on a 400 × 300 bitmap, so each test draws again after it changes its
 * points. The gesture helpers build MotionEvent sequences and dispatch them to the activity, and
 * assertWindow compares the visible bounds to within 1e-6. The date tick test swaps the default
 * time zone and restores it in finally.
 */
package com.soldario.aiCharts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackPointStore;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.BigChartActivity;
import com.braretia.android.ui.charts.DistanceOrTimeChart;
import com.soldario.aiCharts.ChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AxisScaleTest {
	static void draw(ChartModel model) {
		// setBounds comes before draw so the model lays out in the same 400 × 300 area as the
		// bitmap.
		model.setBounds(0, 0, 400, 300);
		model.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
	}

	/** A usable scale: a range around the data, a step above zero and ticks inside the visible window. */
	static Ticks assertScale(ChartAxisScale scale, double lo, double hi) {
		// The checks reject a zero or negative step, a range of zero width, data outside the
		// range, an empty tick list and any tick outside the visible window.
		assertTrue(scale.getStep() > 0);
		assertTrue(scale.getMin() < scale.getMax());
		assertTrue(scale.getMin() <= lo && hi <= scale.getMax());
		Ticks ticks = scale.createTicks();
		assertFalse(ticks.values.isEmpty());
		for (double t : ticks.values)
			assertTrue(scale.getVisibleMin() <= t && t <= scale.getVisibleMax());
		return ticks;
	}

	@Test
	public void anEmptyFlatOrNarrowSeriesGetsARangeAndANonZeroStep() {
		ChartModel model = new ChartModel();
		Series series = new Series("s", SeriesType.forName("Spline"));
		model.getSeries().add(series);
		ChartArea area = model.getAreas().get(0);
		// The series is still empty here, so passing 0, 0 only asks that each range contain zero.
		draw(model);
		assertScale(area.getXAxis().getScale(), 0, 0);
		assertScale(area.getYAxis().getScale(), 0, 0);

		series.getPoints().addPoint(new SeriesPoint(0, 5));
		series.getPoints().addPoint(new SeriesPoint(10, 5));
		draw(model);
		assertScale(area.getYAxis().getScale(), 5, 5);
		// Both points have y 5, so the range must reach strictly past 5 on both sides, not merely
		// touch it.
		assertTrue(area.getYAxis().getScale().getMin() < 5 && 5 < area.getYAxis().getScale().getMax());

		series.getPoints().clearPoints();
		long noon = 1700049600000L;
		// Adding a point with a Date makes the x axis a DATE_TIME axis, as the next assert checks.
		series.getPoints().addPoint(new Date(noon), new double[] { 7 });
		draw(model);
		assertEquals(AxisHost.DATE_TIME, area.getXAxis().getValueType());
		assertScale(area.getXAxis().getScale(), noon, noon);

		// two times 2 ms apart: a step of whole milliseconds
		series.getPoints().addPoint(new Date(noon + 2), new double[] { 8 });
		draw(model);
		assertScale(area.getXAxis().getScale(), noon, noon + 2);
	}

	@Test
	public void aDateAxisOverACenturyStepsInYears() {
		ChartModel model = new ChartModel();
		Series series = new Series("s", SeriesType.forName("Spline"));
		model.getSeries().add(series);
		Calendar at = Calendar.getInstance();
		// clear() zeroes every field, so both points fall at midnight on 1 January and carry no
		// current time of day.
		at.clear();
		at.set(1950, Calendar.JANUARY, 1);
		series.getPoints().addPoint(at.getTime(), new double[] { 1 });
		at.add(Calendar.YEAR, 100);
		series.getPoints().addPoint(at.getTime(), new double[] { 2 });
		draw(model);
		ChartAxisScale x = model.getAreas().get(0).getXAxis().getScale();
		// a quarter of the range, made nice: 50 years of 365 days, ticks in 1950, 2000 and 2050
		assertEquals(TimeUnit.Years, x.getUnit());
		// The .0 makes the product a double; in int arithmetic 18250 × 86400000 would overflow
		// past 2^31.
		assertEquals(50 * 365 * 86400000.0, x.getCalendarStep(), 0);
		assertEquals(3, assertScale(x, x.getMin(), x.getMax()).values.size());
	}

	@Test
	public void theVisibleWindowTakesANewSpanOrANewStartAlone() {
		ChartModel model = new ChartModel();
		Series series = new Series("s", SeriesType.forName("Spline"));
		model.getSeries().add(series);
		series.getPoints().addPoint(new SeriesPoint(0, 1));
		series.getPoints().addPoint(new SeriesPoint(240, 2));
		draw(model);
		ChartAxisScale x = model.getAreas().get(0).getXAxis().getScale();
		// setPanSpan takes a start and a span, so 60 and 120 show 60 to 180.
		x.setPanSpan(60, 120);
		assertWindow(x, 60, 180);
		// Changing only the span keeps the start at 60, and then changing only the start keeps the
		// span at 60.
		x.setPanSpan(60, 60);
		assertWindow(x, 60, 120);
		x.setPanSpan(100, 60);
		assertWindow(x, 100, 160);
	}

	@Test
	public void dateTicksFallOnWholeHoursAndDaysOfLocalTime() {
		TimeZone zone = TimeZone.getDefault();
		// Berlin local time puts the zone off UTC, so ticks must align to local hours and days,
		// not UTC ones.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			ChartModel model = new ChartModel();
			Series series = new Series("s", SeriesType.forName("Spline"));
			model.getSeries().add(series);
			Calendar at = Calendar.getInstance();
			// Starting at 13:10 keeps the first point off a whole hour, so aligned ticks can't
			// simply copy the data.
			at.set(2024, Calendar.MARCH, 5, 13, 10, 0);
			// 13:10 to 17:50 gives hour ticks; 1 to 11 March gives day ticks
			int[][] spans = { { Calendar.MINUTE, 280, Calendar.MINUTE }, { Calendar.DATE, 10, Calendar.HOUR_OF_DAY } };
			for (int[] span : spans) {
				series.getPoints().clearPoints();
				series.getPoints().addPoint(at.getTime(), new double[] { 1 });
				Calendar end = (Calendar) at.clone();
				end.add(span[0], span[1]);
				series.getPoints().addPoint(end.getTime(), new double[] { 2 });
				draw(model);
				Ticks ticks = assertScale(model.getAreas().get(0).getXAxis().getScale(), at.getTimeInMillis(), end.getTimeInMillis());
				for (double t : ticks.values) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis((long) t);
					// A sum of non-negative fields is 0 only when each field is 0, so one assert
					// checks all three.
					assertEquals(0, c.get(span[2]) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
				}
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	static void touch(BigChartActivity activity, float[][] path, long start) {
		for (int i = 0; i < path.length; i++) {
			// The first event is DOWN, the last is UP and all others are MOVE, each 10 ms after
			// the one before, all with the same down time.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, path[i][0], path[i][1], 0));
		}
	}

	/** A fling: a fast straight stroke of 300 px to the right (dx > 0) or left. */
	static void fling(BigChartActivity activity, int dx) {
		// With dx 300 the x positions run 100, 300, 500 and 700 over 40 ms, and the last point
		// repeats, so the UP lands where the final MOVE ended.
		touch(activity, new float[][] { { 400 - dx, 200 }, { 400 - dx / 3f, 200 }, { 400 + dx / 3f, 200 }, { 400 + dx, 200 },
				{ 400 + dx, 200 } }, SystemClock.uptimeMillis());
	}

	/** A circle drawn with the angle growing (clockwise on screen) or shrinking. */
	static void circle(BigChartActivity activity, boolean clockwise) {
		float[][] path = new float[13][];
		for (int i = 0; i < path.length; i++) {
			// The angles go 0, 30, up to 330 degrees for i 0 to 11 and stay at 330 for i 12, so
			// the UP repeats the last MOVE; screen y grows downward, so a growing angle turns
			// clockwise around (300, 200) at radius 100.
			double a = Math.toRadians((clockwise ? 30 : -30) * Math.min(i, 11));
			path[i] = new float[] { (float) (300 + 100 * Math.cos(a)), (float) (200 + 100 * Math.sin(a)) };
		}
		touch(activity, path, SystemClock.uptimeMillis());
	}

	static void assertWindow(ChartAxisScale scale, double from, double to) {
		assertEquals(from, scale.getVisibleMin(), 1e-6);
		assertEquals(to, scale.getVisibleMax(), 1e-6);
	}

	@Test
	public void theBigChartZoomsAndScrollsItsAxes() {
		BigChartActivity activity = Robolectric.buildActivity(BigChartActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BigChartActivity.class).putExtra("chart", 0))
				.create().start().visible().get();
		TrackPoint[] points = new TrackPoint[5];
		for (int i = 0; i < points.length; i++) {
			points[i] = new TrackPointStore();
			// Durations run 0 to 240 in steps of 60, which gives the x window 0 to 240 asserted
			// below.
			points[i].setDuration(60 * i);
			points[i].setSpeed(2 + i);
		}
		((DistanceOrTimeChart) activity.series).updateData(points, 0);
		ChartView view = (ChartView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		draw(view.getChart());
		ChartAxisScale x = view.getChart().getAreas().get(0).getXAxis().getScale(), y = view.getChart().getAreas().get(0).getYAxis().getScale();
		double y0 = y.getMin(), y1 = y.getMax();
		assertWindow(x, 0, 240);

		// without a zoom there is nothing to scroll
		fling(activity, 300);
		assertNull(x.getVisibleSpan());
		assertWindow(x, 0, 240);

		shadowOf(activity).clickMenuItem(R.id.zoomin);
		// Zoom in halves the x window around its centre 120, so the span 240 becomes 120, from 60
		// to 180; y loses a quarter of its range at each end.
		assertWindow(x, 60, 180);
		assertWindow(y, y0 + (y1 - y0) / 4, y1 - (y1 - y0) / 4);
		// a fling to the right shows earlier values, one to the left later ones: a fifth of the window
		fling(activity, 300);
		// A fifth of the 120-wide window is 24, so the window moves to 60 - 24 = 36 and 180 - 24 =
		// 156.
		assertWindow(x, 36, 156);
		fling(activity, -300);
		fling(activity, -300);
		// Two left flings move the window 2 × 24 = 48 later from 36, giving 84 to 204.
		assertWindow(x, 84, 204);

		circle(activity, true);
		// The clockwise circle halves the span around the centre 144, giving 114 to 174; the
		// counter-clockwise one doubles it back to 84 to 204.
		assertWindow(x, 114, 174);
		circle(activity, false);
		assertWindow(x, 84, 204);
		shadowOf(activity).clickMenuItem(R.id.zoomout);
		// After zoom out the window is the full range 0 to 240 again.
		assertWindow(x, 0, 240);
	}

	/** A shared element, named by holder. */
	static PropertyHolder holder(ChartElement element, String name) {
		// Answers only the NAME key and returns null for every other property, so SeriesKey sees
		// only the element and the name.
		return new PropertyHolder() {
			@Override
			public ChartElement getElement() {
				return element;
			}

			@Override
			public Object getProperty(Object key) {
				return ChartElement.NAME.equals(key) ? name : null;
			}
		};
	}

	@Test
	public void sharedElementsOfOneClassAndNameShareOneKey() {
		// ChartElement can be written as a lambda, so it has a single abstract method; this one
		// instance serves every holder below.
		ChartElement shared = () -> true;
		HashSet<SeriesKey> keys = new HashSet<>();
		keys.add(new SeriesKey(holder(shared, "Zone")));
		// a second key for the same name, and one for the same text built at run time
		assertTrue(keys.contains(new SeriesKey(holder(shared, "Zone"))));
		// The StringBuilder yields a separate String object with the same text, so the keys must
		// match names by equals, not by identity.
		assertTrue(keys.contains(new SeriesKey(holder(shared, new StringBuilder("Zo").append("ne").toString()))));
	}
}
