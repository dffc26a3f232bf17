/*
 * Shows a full-screen landscape chart and turns touch, key and menu input into zoom and scroll on
 * the axes of the chart's first area. A subclass calls setupWindow before setting content and
 * setup afterwards, since setup creates the gesture detector, toast and icon that the input paths
 * dereference. onTouchEvent records each drag and on lift either treats it as a circular pinch and
 * zooms, or passes the event to a GestureDetector built around FlingGestureListener. Each zoom or
 * scroll shows a toast holding an icon for the gesture.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.core.AxisMath;
import com.soldario.aiCharts.core.ChartAxis;
import com.soldario.aiCharts.core.ChartAxisScale;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.charts.BaseChart;

import java.util.ArrayList;

public abstract class AbstractBigChartActivity extends Activity {
	public BaseChart series;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP; move points are recorded only while it is set.
	 */
	private boolean tracking;
	private ArrayList touchPoints = new ArrayList();

	/**
	 * A point is on the circle when its distance from the centre differs from the mean by at most
	 * this fraction of the mean.
	 */
	private static float pinchThreshold = 0.35f;
	/**
	 * In radians, as atan2 returns; smaller angle steps between consecutive points are ignored.
	 */
	private static float rotateThreshold = .1f;

	protected ChartView chartView;
	protected GestureDetector gestureDetector;
	protected ImageView gestureIcon;
	protected Toast zoomToast;

	private float distanceSquared(PointF p1, PointF p2) {
		return (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y);
	}

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(new FlingGestureListener(this));
	}

	/**
	 * -1 before any icon has shown; showGesture skips an id equal to this, so a repeated gesture
	 * does not re-show the toast.
	 */
	protected int gestureId = -1;

	/**
	 * Ids 0 to 5 are zoom in, zoom out, scroll left, scroll right and the two arrows turned 90
	 * degrees; other ids throw. The rotation is reset first so a turned arrow does not carry over
	 * to the next icon.
	 */
	private void showGesture(int id) {
		if (id != gestureId) {
			Matrix m = gestureIcon.getImageMatrix();
			if (m == null) {
				m = new Matrix();
				gestureIcon.setImageMatrix(m);
			}
			m.setRotate(0);
			switch (id) {
			case 0:
				gestureIcon.setImageResource(R.drawable.ico_zoom_in);
				break;
			case 1:
				gestureIcon.setImageResource(R.drawable.ico_zoom_out);
				break;
			case 2:
				gestureIcon.setImageResource(R.drawable.ico_scroll_left);
				break;
			case 3:
				gestureIcon.setImageResource(R.drawable.ico_scroll_right);
				break;
			case 4:
				// Scroll arrow rotated by 90 degrees
				m.setRotate(90, gestureIcon.getMeasuredWidth() / 2,
						gestureIcon.getMeasuredWidth() / 2);
				gestureIcon.setImageResource(R.drawable.ico_scroll_left);
				break;
			case 5:
				// Scroll arrow rotated by 90 degrees
				m.setRotate(90, gestureIcon.getMeasuredWidth() / 2,
						gestureIcon.getMeasuredWidth() / 2);
				gestureIcon.setImageResource(R.drawable.ico_scroll_right);
				break;
			default:
				throw new UnsupportedOperationException("Gesture ID " + id
						+ " is undefined");
			}
			gestureIcon.setImageMatrix(m);
			gestureId = id;
			zoomToast.show();
		}
	}

	private void applyZoom(boolean ctcw) {
		if (ctcw)
			zoomIn();
		else
			zoomOut();
	}

	/**
	 * When as.getVisibleSpan() is null, nothing moves and false is returned. Otherwise the new start
	 * is min -/+ 0.2 x (as.getVisibleMax() - min). For example, min 10 and getVisibleMax() 60 give 0
	 * going forward and 20 going back.
	 */
	private boolean scaleAxis(ChartAxis axis, boolean goForward) {
		ChartAxisScale as = axis.getScale();
		boolean hasZoom = false;
		if (as.getVisibleSpan() != null) {
			hasZoom = true;
			int sign = goForward ? -1 : 1;
			double min = as.getVisibleMin();

			as.setPan(AxisMath.clamp(min + sign * .2d
					* (as.getVisibleMax() - min), as.getMin(), as.getMax()
					- as.getVisibleSpan()));
		}
		return hasZoom;
	}

	private float distance(PointF p1, PointF p2) {
		return (float) Math.sqrt(distanceSquared(p1, p2));

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Start a potential pinch/zoom/rotate
			tracking = true;
			touchPoints.clear();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Take the midpoint of the two farthest points as centre and check
			// whether all points lie at about the mean distance from it
			PointF p1 = null, p2 = null;
			PointF[] pts = (PointF[]) touchPoints.toArray(new PointF[] {});

			// With fewer than two distinct points no pair beats 0, p1 and p2 stay null, and the
			// touch goes to the gesture detector.
			float maxSq = 0;
			for (int i = 0; i < pts.length - 1; i++) {
				for (int j = i + 1; j < pts.length; j++) {
					PointF a = pts[i];
					PointF b = pts[j];
					float dsq = distanceSquared(a, b);
					if (dsq > maxSq) {
						p1 = a;
						p2 = b;
						maxSq = dsq;
					}
				}
			}

			if (p1 != null && p2 != null) {
				// Example: (0,0), (10,0), (5,5), (5,-5) keep the first pair found at distance 10,
				// giving centre (5,0), all distances 5, mean 5 and epsilon 1.75, so it is a pinch.
				PointF avg = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);

				double sum = 0;
				for (PointF pt : pts) {
					sum += distance(avg, pt);
				}
				double meanDistance = sum / pts.length;
				double epsilon = pinchThreshold * meanDistance;
				boolean isPinch = true;
				for (PointF pt : pts) {
					double diff = Math.abs(meanDistance - distance(avg, pt));
					if (diff > epsilon) {
						isPinch = false;
						break;
					}
				}

				if (isPinch) {
					// Adds 1 for each step whose angle rises by more than rotateThreshold and
					// subtracts 1 for each that falls, so the sign gives the net turn.
					int numRotater = 0;
					for (int i = 0; i < pts.length - 1; i++) {
						double a1 = Math.atan2(pts[i].y - avg.y, pts[i].x
								- avg.x);
						double a2 = Math.atan2(pts[i + 1].y - avg.y,
								pts[i + 1].x - avg.x);

						if (Math.abs(a1 - a2) > rotateThreshold) {
							numRotater += a1 < a2 ? 1 : -1;
						}
					}

					applyZoom(numRotater > 0);
				}

				touchPoints.clear();
				tracking = false;

				// A pinch consumes the up event; otherwise the detector still receives it.
				return isPinch ? true : gestureDetector.onTouchEvent(ev);
			}
			tracking = false;
			return gestureDetector.onTouchEvent(ev);
		}
		if (tracking) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				touchPoints.add(new PointF(ev.getX(), ev.getY()));
			}
		}
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * @return true if the axis could be scrolled.
	 */
	final boolean panChart(boolean alignLeft) {

		// Moves the Y axis: alignLeft shows icon 5 and steps back, otherwise icon 4 and forward;
		// the icon shows even when nothing can move.
		showGesture(alignLeft ? 5 : 4);
		return scaleAxis(chartView.getChart().getAreas().get(0)
				.getYAxis(), !alignLeft);

	}

	/**
	 * @return true if the axis could be scrolled.
	 */
	final boolean scrollChart(boolean alignLeft) {
		// Moves the X axis, stepping forward when alignLeft is true, the reverse of panChart for
		// the same flag.
		showGesture(alignLeft ? 3 : 2);
		return scaleAxis(chartView.getChart().getAreas().get(0).getXAxis(),
				alignLeft);

	}

	private void zoomIn() {
		ChartAxisScale as = chartView.getChart().getAreas()
				.get(0).getXAxis().getScale();
		ChartAxisScale ys = chartView.getChart().getAreas().get(0)
				.getYAxis().getScale();
		// Passes 0.5 to zoom on both axes; zoomOut passes 2 and then shows icon 1.
		as.zoom(.5d);
		ys.zoom(.5d);
		showGesture(0);
	}

	private void zoomOut() {
		ChartAxisScale as = chartView.getChart().getAreas()
				.get(0).getXAxis().getScale();
		ChartAxisScale ys = chartView.getChart().getAreas().get(0)
				.getYAxis().getScale();
		as.zoom(2d);
		ys.zoom(2d);
		showGesture(1);
	}

	protected void setupWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
	}

	protected void setup() {

		initGestureDetector();
		initViews();
	}
	
	private void initViews() {
		zoomToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		gestureIcon = new ImageView(this);
		gestureIcon.setScaleType(ScaleType.MATRIX);
		// The toast's view is the icon, so showGesture changes the toast by updating the icon's
		// image and matrix.
		zoomToast.setView(gestureIcon);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.zoom_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			zoomIn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.zoomin:
			zoomIn();
			handled = true;
			break;
		case R.id.zoomout:
			zoomOut();
			handled = true;
			break;

		}
		return handled;
	}
}
