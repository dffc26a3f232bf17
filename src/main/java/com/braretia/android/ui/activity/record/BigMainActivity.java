/*
 * Shows the live figures as a single scrolling column of text switchers, with a small label above
 * each large value. onCreate builds the column once. onTrackUpdated then writes only the values
 * whose dirty flags are set and clears each flag after writing.
 */
package com.braretia.android.ui.activity.record;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.braretia.android.ui.activity.lite.R;

/**
 * Big display of the main live figures: speed, pace, heart rate, distance and time, each a
 * small label above a large value. Back returns to the tabs.
 */
public class BigMainActivity extends AbstractMainActivity {

	private TextSwitcher speedLabelView;
	private TextSwitcher paceLabelView;
	private TextSwitcher currentPaceView;

	/**
	 * Creates a switcher, gives it the view factory, and appends it to the layout. Because of
	 * this, the order of the calls sets the on-screen order.
	 */
	private TextSwitcher addSwitcher(LinearLayout layout, ViewSwitcher.ViewFactory factory) {
		TextSwitcher switcher = new TextSwitcher(this);
		switcher.setFactory(factory);
		layout.addView(switcher);
		return switcher;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		SmallTextViewFactory small = new SmallTextViewFactory(this);
		LargeTextViewFactory large = new LargeTextViewFactory(this);

		// statusView is the switcher that shows the current speed. The heart rate, distance and
		// time labels are fixed text set once, so their switchers are not kept in fields.
		speedLabelView = addSwitcher(layout, small);
		statusView = addSwitcher(layout, large);
		paceLabelView = addSwitcher(layout, small);
		currentPaceView = addSwitcher(layout, large);
		addSwitcher(layout, small).setText(getString(R.string.heart_rate_bpm));
		heartRateView = addSwitcher(layout, large);
		addSwitcher(layout, small).setText(getString(R.string.distance));
		distanceView = addSwitcher(layout, large);
		addSwitcher(layout, small).setText(getString(R.string.time));
		timeView = addSwitcher(layout, large);

		// The scroll view lets the column scroll when it is taller than the screen.
		ScrollView scroller = new ScrollView(this);
		scroller.setBackgroundColor(Color.BLACK);
		scroller.addView(layout);
		setContentView(scroller);
	}

	/**
	 * Left empty, so nothing is done when the track becomes ready.
	 */
	@Override
	protected void onTrackReady() {
	}

	/**
	 * Writes only the figures shown here; the other texts refreshDisplay builds are not used.
	 */
	@Override
	protected void onTrackUpdated() {
		// Each flag is cleared after its write, so a value that has not changed is not rewritten
		// on the next update.
		if (paceLabelsDirty) {
			setSwitcherText(movingLabel, speedLabelView);
			setSwitcherText(currentPaceLabel, paceLabelView);
			paceLabelsDirty = false;
		}
		if (currentSpeedDirty) {
			setSwitcherText(currentSpeedText, statusView);
			currentSpeedDirty = false;
		}
		if (currentPaceDirty) {
			setSwitcherText(currentPaceText, currentPaceView);
			currentPaceDirty = false;
		}
		if (heartRateDirty) {
			// heartRate is a number, so it is turned into text here.
			setSwitcherText(String.valueOf(heartRate), heartRateView);
			heartRateDirty = false;
		}
		if (distanceDirty) {
			setSwitcherText(distanceText, distanceView);
			distanceDirty = false;
		}
		if (timeDirty) {
			setSwitcherText(timeText, timeView);
			timeDirty = false;
		}
	}
}
