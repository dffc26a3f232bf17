/*
 * Turns a fling on the big chart into a scroll or a pan. A fling that moves more than 60 pixels in
 * x and is faster in x than in y calls scrollChart; the same test on y calls panChart. Anything
 * else is ignored and returns false.
 */
package com.braretia.android.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AbstractBigChartActivity activity;

    FlingGestureListener(AbstractBigChartActivity activity) {
        this.activity = activity;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int dX = (int) (e2.getX() - e1.getX());
        int dY = (int) (e2.getY() - e1.getY());

        if (Math.abs(dX) > 60 && Math.abs(velocityX) > Math.abs(velocityY)) {
            return activity.scrollChart(velocityX > 0);
        } else if (Math.abs(dY) > 60 && Math.abs(velocityY) > Math.abs(velocityX)) {
            return activity.panChart(velocityY > 0);
        }
        return false;
    }
}
