/*
 * Robolectric tests with native graphics that fill the charts from built track points or
 * measurements. They check the points each series holds and the pixels of the chart drawn to a
 * bitmap. `track` derives every column from the point index, so the expected values can be
 * computed. `draw` renders a view at 480 px wide, and `coloured`, `ends` and `assertWatermark`
 * read the resulting bitmap. Each test builds a `ChartPagerAdapter` around its charts before
 * reading their `chartView`.
 */
package com.braretia.android.ui.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.braretia.android.hr.activity.HeartRateHelpActivity;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackPointStore;
import com.braretia.android.tracking.HeartRateZones;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.series.AbstractColumnSeries;
import com.braretia.android.ui.series.BpmSeries;
import com.braretia.android.ui.series.ConvertedSeries;
import com.braretia.android.ui.series.DurationSeries;
import com.braretia.android.xml.model.Measurement;
import com.braretia.android.xml.model.MetricDescriptor;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.core.Series;
import com.soldario.aiCharts.core.SeriesPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {
	/**
	 * Matches the charts' static `create` methods, so they can be listed as method references.
	 */
	interface Factory {
		DistanceOrTimeChart create(Resources res, boolean distance, int unit, boolean grayAxes, int chartStyle);
	}

	/**
	 * Matches the static `create` methods of the history series in the same way.
	 */
	interface SeriesFactory {
		AbstractColumnSeries create(Resources res, String id, int unit, boolean grayAxes, int colorIndex);
	}

	static Resources res() {
		return RuntimeEnvironment.getApplication().getResources();
	}

	/** Points as the point table loads them (see the column key of AbstractPointTable.fillFromCursor). */
	static TrackPoint[] track(double[] speeds, int[] seconds) {
		TrackPoint[] points = new TrackPoint[speeds.length];
		for (int i = 0; i < points.length; i++) {
			TrackPointStore p = new TrackPointStore();
			p.setDuration(seconds[i]); // duration
			// 4 m for every second, so in the x-axis test 250 s gives 1000 m and 251 s gives 1004
			// m.
			p.setDistance(seconds[i] * 4);
			p.setSpeed(speeds[i]);
			p.setAltitude(100 + 10 * i);
			p.setHeartRate(120 + 5 * i);
			p.setCadence(80 + 2 * i);
			p.setBreathingRate(20 + i);
			p.setSkinTemperature(33 + .2 * i);
			points[i] = p;
		}
		return points;
	}

	/** Lays the view out 480 px wide (unless laid out already) and draws it on white. */
	static Bitmap draw(View v) {
		// Measures only if no layout has been done: exactly 480 px wide, and a height the view
		// picks.
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// A white background keeps undrawn pixels from counting as coloured.
		c.drawColor(Color.WHITE);
		v.draw(c);
		return b;
	}

	/** A series colour: labels, axes and the watermark are grey. */
	static boolean coloured(int p) {
		int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
		// Spread between the largest and smallest channel: grey has none, while (200, 60, 60) has
		// 140 and counts.
		return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 40;
	}

	/** {x, top y} of the leftmost and of the rightmost coloured column. */
	static int[] ends(Bitmap b) {
		// -1 means no coloured pixel was found.
		int[] e = { -1, -1, -1, -1 };
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (coloured(b.getPixel(x, y))) {
					if (e[0] < 0) {
						e[0] = x;
						e[1] = y;
					}
					e[2] = x;
					e[3] = y;
					break;
				}
		return e;
	}

	/** The licence watermark: dark grey text across the middle of the chart. */
	static void assertWatermark(Bitmap b) {
		int grey = 0;
		// Looks at the middle half of the width and the middle fifth of the height for
		// equal-channel pixels darker than 160.
		for (int x = b.getWidth() / 4; x < b.getWidth() * 3 / 4; x++)
			for (int y = b.getHeight() * 2 / 5; y < b.getHeight() * 3 / 5; y++) {
				int p = b.getPixel(x, y);
				grey += Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.red(p) < 160 ? 1 : 0;
			}
		assertTrue("watermark " + grey, grey > 100);
	}

	static SeriesPoints data(ChartView view) {
		// Each chart is expected to hold exactly one series.
		assertEquals(1, view.getSeries().size());
		return view.getSeries().get(0).getPoints();
	}

	@Test
	public void eachTrackChartPlotsItsColumnOfTheTrackAndTheWatermark() {
		Factory[] factories = { SpeedChart::create, PaceChart::create, AltitudeChart::create, HeartRateChart::create,
				CadenceChart::create, BreathingRateChart::create, SkinTemperatureChart::create };
		// 0.5 m/s is below 1 m/s, so the pace chart gets no point for it.
		double[] speeds = { 0.5, 2, 2.5, 3, 4 };
		int[] seconds = { 0, 60, 120, 180, 240 };
		TrackPoint[] points = track(speeds, seconds);
		// y by chart and point, in metric units; NaN: no point (pace below 1 m/s)
		double[][] ys = new double[7][5];
		for (int i = 0; i < 5; i++) {
			ys[0][i] = speeds[i] * 3.6;
			// Minutes per km: 2 m/s gives 1000 / 2 / 60 = 8.33.
			ys[1][i] = speeds[i] < 1 ? Double.NaN : 1000 / speeds[i] / 60;
			ys[2][i] = 100 + 10 * i;
			ys[3][i] = 120 + 5 * i;
			ys[4][i] = 80 + 2 * i;
			ys[5][i] = 20 + i;
			ys[6][i] = 33 + .2 * i;
		}
		DistanceOrTimeChart[] charts = new DistanceOrTimeChart[7];
		for (int c = 0; c < 7; c++)
			charts[c] = factories[c].create(res(), false, 0, false, 0);
		ChartPagerAdapter adapter = new ChartPagerAdapter(RuntimeEnvironment.getApplication(), charts, false);
		assertEquals(7, adapter.getCount());
		for (int c = 0; c < 7; c++) {
			charts[c].updateData(points, 0);
			View view = adapter.getView(c, null, null);
			assertSame(charts[c].chartView, view.findViewById(R.id.chartView));
			SeriesPoints data = data(charts[c].chartView);
			// `k` steps only over the points that exist, so the pace chart has four points and the
			// others five.
			int k = 0;
			for (int i = 0; i < 5; i++)
				if (!Double.isNaN(ys[c][i])) {
					assertEquals("chart " + c, seconds[i], data.get(k).x, 1e-9);
					assertEquals("chart " + c, ys[c][i], data.get(k++).y, 1e-9);
				}
			assertEquals(k, data.size());

			Bitmap b = draw(view);
			int[] e = ends(b);
			assertTrue("chart " + c + " spans the plot", e[2] - e[0] > b.getWidth() / 2);
			// pace falls as the speed rises, every other value rises
			assertTrue("chart " + c + " slope", c == 1 ? e[3] > e[1] + 20 : e[3] < e[1] - 20);
			assertWatermark(b);
		}
	}

	@Test
	public void theXAxisShowsTimeOrDistanceInTheUnitTheLastPointNeeds() {
		DistanceOrTimeChart chart = SpeedChart.create(res(), false, 0, false, 0);
		new ChartPagerAdapter(RuntimeEnvironment.getApplication(), new BaseChart[] { chart }, false);
		String time = res().getString(R.string.chart_time), distance = res().getString(R.string.chart_distance);
		// distance mode?, unit, last point's seconds (distance: 4 m a second), its x, x-axis title
		Object[][] cases = {
				{ false, 0, 300, 300.0, time + " (s)" },
				{ false, 0, 301, 301 / 60.0, time + " (m)" },
				{ false, 0, 10801, 10801 / 3600.0, time + " (h)" },
				{ true, 0, 250, 1000.0, distance + " (m)" },
				{ true, 0, 251, 1.004, distance + " (km)" },
				{ true, 1, 250, 1000 / 1609.344, distance + " (mi)" } };
		for (Object[] t : cases) {
			chart.setDistance((Boolean) t[0]);
			chart.updateData(track(new double[] { 3, 3 }, new int[] { 0, (Integer) t[2] }), (Integer) t[1]);
			SeriesPoints data = data(chart.chartView);
			assertEquals(t[4].toString(), (Double) t[3], data.get(1).x, 1e-6);
			assertEquals(t[4], chart.series.getXAxis().getTitle());
		}
		// Left by the last case, whose unit 1 also turns speed into mph.
		assertEquals(res().getString(R.string.speed) + " (mph)", chart.series.getYAxis().getTitle());
	}

	@Test
	public void theZoneChartStacksOneBandPerZone() {
		HeartRateHelpActivity activity = Robolectric.buildActivity(HeartRateHelpActivity.class).setup().get();
		ChartView view = activity.findViewById(R.id.chartView);
		Bitmap b = draw(view);
		// One stacked series per zone percentage.
		assertEquals(HeartRateZones.zonePercents.length, view.getSeries().size());
		int[] ages = { 21, 30, 50, 79 };
		for (int a = 0; a < ages.length; a++) {
			double top = 0;
			for (Series band : view.getSeries()) {
				assertEquals(ages[a], band.getPoints().get(a).x, 0);
				// The bands' values at one age add up to that age's estimated maximum heart rate.
				top += band.getPoints().get(a).y;
			}
			assertEquals(HeartRateZones.estimateMaxHr(ages[a]), top, 1e-9);
		}
		// the bands pile up: the y axis reaches the top of the stack, not of the highest band
		assertTrue(view.getSeries().get(0).getYAxis().getScale().getMax() >= HeartRateZones.estimateMaxHr(21));
		HashMap<Integer, Integer> colours = new HashMap<>();
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (coloured(b.getPixel(x, y)))
					colours.merge(b.getPixel(x, y), 1, Integer::sum);
		// Colours on fewer than 200 pixels are dropped, so stray edge shades are not counted as
		// bands.
		colours.values().removeIf(n -> n < 200);
		assertTrue("bands " + colours.size(), colours.size() >= HeartRateZones.zonePercents.length);
	}

	@Test
	public void aHistorySeriesDrawsOneColumnPerPeriod() {
		// period, series, value of period i (oldest first), its plotted value, y title, x title
		Object[][] cases = {
				{ "day", (SeriesFactory) BpmSeries::create, 100, 1.0, "BPM", R.string.last_15_days },
				{ "week", (SeriesFactory) DurationSeries::create, 600, 1 / 3600.0, "h", R.string.last_15_weeks },
				{ "month", (SeriesFactory) ConvertedSeries::create, 1000, 1 / 1000.0, "km", R.string.last_15_months } };
		// The calendar field that steps back one day, week or month in turn.
		int[] fields = { Calendar.DAY_OF_YEAR, Calendar.WEEK_OF_YEAR, Calendar.MONTH };
		for (int c = 0; c < cases.length; c++) {
			Object[] t = cases[c];
			MetricDescriptor md = new MetricDescriptor("Title", "(km)", "key", (String) t[0], "km");
			// Values 1 to 15 times the step, oldest first.
			for (int i = 1; i <= 15; i++) {
				Measurement m = new Measurement();
				m.setValue(i * (Integer) t[2]);
				md.addPoint(m);
			}
			// The case index is the colour index, checked against the palette below.
			AbstractColumnSeries series = ((SeriesFactory) t[1]).create(res(), "key", 0, false, c);
			ChartPagerAdapter adapter = new ChartPagerAdapter(RuntimeEnvironment.getApplication(),
					new BaseChart[] { series }, true);
			series.setData(md);

			SeriesPoints data = data(series.chartView);
			assertEquals(15, data.size());
			Calendar at = Calendar.getInstance();
			for (int k = 0; k < 15; k++) {
				// newest first: today, then one period back each
				Calendar x = Calendar.getInstance();
				x.setTimeInMillis((long) data.get(k).x);
				// Only the date is compared, as year × 1000 + day of year.
				assertEquals(t[0] + " " + k, at.get(Calendar.YEAR) * 1000 + at.get(Calendar.DAY_OF_YEAR),
						x.get(Calendar.YEAR) * 1000 + x.get(Calendar.DAY_OF_YEAR));
				// Newest first: for weeks, k = 0 gives 15 × 600 / 3600 = 2.5 h.
				assertEquals((15 - k) * (Integer) t[2] * (Double) t[3], data.get(k).y, 1e-9);
				at.add(fields[c], -1);
			}
			assertEquals(t[4], series.series.getYAxis().getTitle());
			assertEquals(res().getString((Integer) t[5]), series.series.getXAxis().getTitle());
			assertEquals("Title (km)", series.chartView.getChart().getTitles().get(0).text);
			assertEquals(c, series.chartView.getChart().getPalette().getIndex());

			Bitmap b = draw(adapter.getView(0, null, null));
			int bottom = b.getHeight();
			// Steps up one-pixel rows from the bottom until one holds a coloured pixel, which is
			// the base of the columns.
			while (bottom-- > 0 && ends(Bitmap.createBitmap(b, 0, bottom, b.getWidth(), 1))[0] < 0)
				;
			int columns = 0;
			for (int x = 1; x < b.getWidth(); x++)
				columns += coloured(b.getPixel(x, bottom - 3)) && !coloured(b.getPixel(x - 1, bottom - 3)) ? 1 : 0;
			assertEquals((String) t[0], 15, columns);
			assertWatermark(b);
		}
	}
}
