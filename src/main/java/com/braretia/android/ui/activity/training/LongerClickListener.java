/*
 * Appends one interval to the plan being edited and adds a matching IntervalSelector row, then
 * scrolls to it and refreshes the total length.
 */
package com.braretia.android.ui.activity.training;

import android.view.View;
import android.widget.ScrollView;

import com.braretia.android.metrics.TrainingInterval;
import com.braretia.android.ui.IntervalSelector;

class LongerClickListener implements View.OnClickListener {

    final IntervalTrainingActivity activity;
    private final ScrollView scroller;

    LongerClickListener(IntervalTrainingActivity activity, ScrollView scroller) {
        this.activity = activity;
        this.scroller = scroller;
    }

    @Override
    public void onClick(View v) {

        TrainingInterval interval = new TrainingInterval(activity.plan);
        // A new interval copies length and speed from the current last interval. An empty plan
        // falls back to 4 and 10, the same values onCreate gives a new plan.
        if (!activity.plan.getIntervals().isEmpty()) {
            TrainingInterval last = activity.plan.getIntervalAt(activity.plan.getIntervals().size() - 1);
            interval.lengthValue = last.lengthValue;
            interval.speedValue = last.speedValue;
        } else {
            interval.lengthValue = 4;
            interval.speedValue = 10;
        }
        // The plan, intervalRows and the holder are appended in the same step, so the last row
        // always belongs to the last interval; ShorterClickListener depends on that.
        activity.plan.addInterval(interval);
        activity.intervalRows.add(new IntervalSelector(activity, interval, activity.defaultDuration, activity.distanceUnit));
        activity.intervalsHolder.addView(((IntervalSelector) activity.intervalRows.lastElement()).container);
        activity.intervalsHolder.invalidate();
        // Scrolls to the bottom so the new row is visible.
        scroller.fullScroll(ScrollView.FOCUS_DOWN);
        activity.updateLengthText();
    }

}
