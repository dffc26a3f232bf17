/*
 * Touch listener that gives the indoor record button pressed feedback by changing its top
 * drawable. It uses the pressed image on ACTION_DOWN and the normal image on ACTION_UP or
 * ACTION_CANCEL, and it ignores other actions.
 */
package com.braretia.android.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class StartUpIndoorRecordTouchListener implements View.OnTouchListener {
	private final Drawable pressedDrawable;
	private final Drawable normalDrawable;
	private final Button button;
	final StartUpActivity activity;
	
	StartUpIndoorRecordTouchListener(StartUpActivity activity, Button button, Drawable pressedDrawable, Drawable normalDrawable) {
		this.activity = activity;
		this.button = button;
		this.pressedDrawable = pressedDrawable;
		this.normalDrawable = normalDrawable;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	// Passing null for the other three sides clears any left, right or bottom drawable.
        	button.setCompoundDrawablesWithIntrinsicBounds(null, pressedDrawable, null, null);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
        	button.setCompoundDrawablesWithIntrinsicBounds(null, normalDrawable, null, null);
        }
        // The touch is not consumed, so the click listener still runs after ACTION_UP.
        return false;
    }
}
