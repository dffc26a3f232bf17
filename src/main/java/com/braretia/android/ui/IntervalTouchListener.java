/*
 * Touch listener on the interval view that hands every event to its IntervalSelector's gesture
 * detector. It returns the detector's answer.
 */
package com.braretia.android.ui;

import android.view.MotionEvent;
import android.view.View;

class IntervalTouchListener implements View.OnTouchListener {
	final IntervalSelector owner;
	
	IntervalTouchListener(IntervalSelector owner) {
		this.owner = owner;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return owner.gestureDetector.onTouchEvent(event);
	}


}
