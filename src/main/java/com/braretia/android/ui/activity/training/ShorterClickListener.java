/*
 * Removes the last interval and its row while plan.getLength() is above 1, then scrolls to the
 * bottom and refreshes the length text.
 */
package com.braretia.android.ui.activity.training;

import android.view.View;
import android.widget.ScrollView;

import com.braretia.android.ui.IntervalSelector;

class ShorterClickListener implements View.OnClickListener {

    final IntervalTrainingActivity activity;
    private final ScrollView scroller;

    ShorterClickListener(IntervalTrainingActivity activity, ScrollView scroller) {
        this.activity = activity;
        this.scroller = scroller;
    }

    @Override
    public void onClick(View v) {
        if (activity.plan.getLength() > 1) {
            // Reads the last selector first so its interval can be removed from the plan, then
            // drops it from intervalRows and the holder. This relies on rows being kept in plan
            // order.
            IntervalSelector selector = (IntervalSelector) activity.intervalRows.elementAt(activity.intervalRows.size() - 1);
            activity.plan.removeInterval(selector.interval);
            selector = (IntervalSelector) activity.intervalRows.remove(activity.intervalRows.size() - 1);
            activity.intervalsHolder.removeView(selector.container);
            activity.intervalsHolder.invalidate();
            scroller.fullScroll(ScrollView.FOCUS_DOWN);
            activity.updateLengthText();
        }
    }

}
