/*
 * Swaps the top compound drawable of a start-up button as it is touched: the pressed image on
 * ACTION_DOWN, the released one on ACTION_UP or ACTION_CANCEL. Returning false leaves the event
 * unconsumed, so the button's own click handling still runs.
 */
package com.braretia.android.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class StartUpLiveTouchListener implements View.OnTouchListener {
    final StartUpActivity activity;

    private final Button button;

    private final Drawable pressedDrawable;
    private final Drawable releasedDrawable;

    StartUpLiveTouchListener(StartUpActivity activity, Button button, Drawable pressed, Drawable released) {
        this.activity = activity;
        this.button = button;
        this.pressedDrawable = pressed;
        this.releasedDrawable = released;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        button.setCompoundDrawablesWithIntrinsicBounds(null, pressedDrawable, null, null);
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
        button.setCompoundDrawablesWithIntrinsicBounds(null, releasedDrawable, null, null);
    }
    return false;
}
    }
