/*
 * Inflates the interval layout, binds its IntervalView to a TrainingInterval and turns touches
 * into range edits. Touches go through IntervalTouchListener to gestureDetector. The show-press,
 * single-tap and scroll callbacks map the touch x position to a segment index and call
 * selectValue. selectValue moves speedValue as the selected end or lengthValue as the range start,
 * and updates the view to match.
 */
package com.braretia.android.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.braretia.android.metrics.TrainingInterval;
import com.braretia.android.ui.activity.lite.R;

/**
 * Lets the user pick an interval range by touching an {@link IntervalView}.
 */
public class IntervalSelector implements GestureDetector.OnGestureListener {
	public TrainingInterval interval;
	private int maxValue;
	public View container;
	public IntervalView intervalView;
	/**
	 * Package-private so IntervalTouchListener can feed it every touch event.
	 */
	GestureDetector gestureDetector;

	/**
	 * The view shows the stored range clamped to max, while interval keeps its original values
	 * until a touch changes them.
	 */
	public IntervalSelector(Activity activity, TrainingInterval interval, int max, int sideMax) {
		this.interval = interval;
		maxValue = max;
		container = View.inflate(activity, R.layout.interval, null);
		intervalView = (IntervalView) container.findViewById(R.id.intervalView);
		intervalView.setSegments(max,  interval,sideMax);

		intervalView.setSelectedIndex(Math.min(interval.speedValue, maxValue));
		intervalView.setRangeStartIndex(Math.min(interval.lengthValue, maxValue));

		gestureDetector = new GestureDetector(activity, this);
		intervalView.setOnTouchListener(new IntervalTouchListener(this));
		
		intervalView.invalidate();
		
	}

	/**
	 * Example with start 2, end 8 and maxValue 9: value 10 sets end 9; value 4 is nearer the start
	 * (2 < 4) and sets start 4; value 5 ties (3 vs 3) and sets end 5. A value equal to start or
	 * end changes nothing.
	 */
	public void selectValue(int value) {	
		
		// Every new end or start is clamped to maxValue, and a new start is kept at 0 or above.
		if (value > interval.speedValue) {
			interval.speedValue = Math.min(value, maxValue);
			intervalView.setSelectedIndex(interval.speedValue);
		} else if ((value > interval.lengthValue) && (value < interval.speedValue)) {
			//choose closest of the two
			if ((value - interval.lengthValue) < (interval.speedValue - value)) {	
				interval.lengthValue = Math.min(value, maxValue);
				intervalView.setRangeStartIndex(interval.lengthValue);
			
			} else {	
				interval.speedValue = Math.min(value, maxValue);
				intervalView.setSelectedIndex(interval.speedValue);
			}
		} else if (value < interval.lengthValue) {
			interval.lengthValue = Math.max(0, Math.min(value, maxValue));
			intervalView.setRangeStartIndex(interval.lengthValue);
			
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		


	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		float x = e2.getX();
		// Truncating division gives the segment under the finger, e.g. x 130 with segmentWidth 40
		// gives segment 3.
		int segment = (int) (x / intervalView.segmentWidth);
		this.selectValue(segment);

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// Selecting on show-press gives feedback while the finger is still down, before any tap is
		// confirmed.
		float x = e.getX();
		int segment = (int) (x / intervalView.segmentWidth);
		this.selectValue(segment);
	
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float x = e.getX();
		int segment = (int) (x / intervalView.segmentWidth);
		this.selectValue(segment);
	

		return true;
	}

	
	
}
