/*
 * Touch handler for a start-screen button. It shows the pressed drawable above the text on touch
 * down and the released drawable on touch up or cancel.
 */
package com.braretia.android.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class StartUpStatsTouchListener implements View.OnTouchListener {
	final StartUpActivity activity;
	private final Button button;
	private final Drawable pressedDrawable;
	private final Drawable releasedDrawable;

	StartUpStatsTouchListener(StartUpActivity activity, Button button, Drawable pressed, Drawable released) {
		this.activity = activity;
		this.button = button;
		pressedDrawable = pressed;
		releasedDrawable = released;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			button.setCompoundDrawablesWithIntrinsicBounds(null, pressedDrawable, null, null);
		} else if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
			button.setCompoundDrawablesWithIntrinsicBounds(null, releasedDrawable, null, null);
		}
		// Returning false leaves the event unconsumed, so the button's normal pressing and its
		// click listener still run.
		return false;
	}

}
